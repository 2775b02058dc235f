// Stand-in for the MuPDF viewer library's MuPDFActivity (not served; a PDF renderer is not rebuilt):
// it takes the same intent (ACTION_VIEW with the file's Uri, extras "item_title", "SENDMAILVO", ...)
// and shows which document was opened, so the callers' flow runs.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.Serializable;

public class MuPDFActivity extends Activity {

    /** The mail that a "send" action would prepare for the opened PDF. */
    public static class SendMailVO implements Serializable {
        private String attectFilePath;
        private String content;
        private String subject;

        public void setAttectFilePath(String attectFilePath) {
            this.attectFilePath = attectFilePath;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String title = getIntent().getStringExtra("item_title");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText((title != null ? title + "\n" : "") + (uri != null ? uri.getPath() : ""));
        setContentView(text);
    }
}
