// A small working replacement, written for this app, for the Share2 library (not served by any
// registry): builds an ACTION_SEND intent from the text given and opens the system share chooser.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final String textContent;
    private final String title;

    private Share2(Builder b) {
        activity = b.activity;
        contentType = b.contentType;
        textContent = b.textContent;
        title = b.title;
    }

    /** Opens the system chooser with the text; does nothing without an activity. */
    public void shareBySystem() {
        if (activity == null) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(contentType == null ? "text/plain" : contentType);
        if (textContent != null) send.putExtra(Intent.EXTRA_TEXT, textContent);
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        Intent chooser = Intent.createChooser(send, title);
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w("Share2", "no activity can share", e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
