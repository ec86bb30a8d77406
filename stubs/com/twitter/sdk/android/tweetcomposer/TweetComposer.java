/*
 * Stand-in for Twitter Kit's TweetComposer (not served by any registry reached here, and its
 * sign-in service is not rebuilt): the Builder makes a plain share intent that carries the image,
 * for whichever app the user picks to post it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {

        private Uri imageUri;

        /**
         * The context is ignored; Twitter Kit's builder uses it to look for the Twitter app.
         */
        public Builder(Context context) {
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            return intent;
        }
    }
}
