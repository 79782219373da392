package cn.com.taltenia.fdbl.bean.spxw;

import java.io.Serializable;

/**
 * A question of a video interview's checklist and whether it has been asked.
 */
public class SpxwQuestion implements Serializable {
    private String question;
    private boolean asked;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isAsked() {
        return asked;
    }

    public void setAsked(boolean asked) {
        this.asked = asked;
    }
}
