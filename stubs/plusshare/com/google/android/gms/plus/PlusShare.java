// Stand-in for com.google.android.gms.plus.PlusShare (play-services-plus, not served by Maven
// Central): only the Builder that customview/dialog/DialogShare uses. It builds a plain
// ACTION_SEND / ACTION_SEND_MULTIPLE intent aimed at the Google+ app package.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private final ArrayList<Uri> streams = new ArrayList<>();

        public Builder(Activity activity) {
            intent.setPackage("com.google.android.apps.plus");
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder addStream(Uri streamUri) {
            streams.add(streamUri);
            return this;
        }

        public Intent getIntent() {
            if (streams.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            } else if (streams.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            }
            return intent;
        }
    }
}
