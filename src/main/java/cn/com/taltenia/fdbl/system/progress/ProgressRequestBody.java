/*
 * Wraps an OkHttp request body to report upload progress: type and length come from the wrapped
 * body, and writeTo routes its bytes through a counting sink that calls the listener on each
 * write.
 */
package cn.com.taltenia.fdbl.system.progress;

import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private RequestBody delegate;
    //进度回调接口
    private ProgressListener listener;

    private int bytesWritten;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        KLog.e("TAG", "监听");
        // Read once per write; OkHttp uses -1 when the length is unknown, which the listener then
        // receives as the total.
        long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            // A new counter is made on each writeTo call, so a repeated write starts counting at
            // zero again.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                written += byteCount;
                if (listener != null) {
                    // This is called before the bytes are passed on, so the reported progress can
                    // run slightly ahead of what has reached the sink.
                    listener.onProgress(contentLength,written);
                }
                KLog.e("TAG", contentLength + " : " + written);
                super.write(source, byteCount);
            }
        });

        delegate.writeTo(progressSink);
        // The buffered wrapper may still hold bytes; without this flush they would never reach the
        // counter or the real sink.
        progressSink.flush();
    }
}
