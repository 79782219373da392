/*
 * Getter/setter holder for a speech-recognition response: candidate texts, a result type, a best
 * result, a nested Origin_result, a main error code, a sub error code and a description.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.List;

//百度语音识别结果
public class AudioBaidu {
    private int sub_error;
    private String desc;


    private List<String> results_recognition;
    private String result_type;
    private String best_result;
    private Origin_result origin_result;
    /**
     * Starts at -1 rather than 0, so a bean whose error was never set can be told apart from one
     * set to 0.
     */
    private int error = -1;


    public int getSub_error() {
        return sub_error;
    }

    public void setSub_error(int sub_error) {
        this.sub_error = sub_error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResults_recognition(List<String> results_recognition) {
        this.results_recognition = results_recognition;
    }

    public List<String> getResults_recognition() {
        return results_recognition;
    }

    public void setResult_type(String result_type) {
        this.result_type = result_type;
    }

    public String getResult_type() {
        return result_type;
    }

    public void setBest_result(String best_result) {
        this.best_result = best_result;
    }

    public String getBest_result() {
        return best_result;
    }

    public void setOrigin_result(Origin_result origin_result) {
        this.origin_result = origin_result;
    }

    public Origin_result getOrigin_result() {
        return origin_result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }

    @Override
    public String toString() {
        // Leaves out sub_error and desc, so logs built from this string show only the recognition
        // fields and the main error.
        return "AudioBaidu{" +
                "results_recognition=" + results_recognition +
                ", result_type='" + result_type + '\'' +
                ", best_result='" + best_result + '\'' +
                ", origin_result=" + origin_result +
                ", error=" + error +
                '}';
    }
}
