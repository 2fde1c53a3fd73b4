/*
 * The builder collects a title, a title colour and a store url, then build inflates the layout,
 * wires the rating bar and the later button, and returns the dialog without showing it, so the
 * caller must call show. The setters return void and can't be chained.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import rvidmaker.com.R;

/**
 * Asks the user to rate the app. Choosing stars marks the app as rated ("isAppRated") and opens
 * the store page of the package named in the url's "id" parameter.
 */
public class RateDialog extends Dialog {

    private RateDialog(Context context) {
        super(context, R.style.MyAlertDialog);
    }

    public static class RateDialogBuilder {
        private final Context context;
        private String title;
        /**
         * Used when setColor is never called; it is a resource id and is resolved to a colour only
         * in build.
         */
        private int color = R.color.black;
        private String url;

        public RateDialogBuilder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** A color resource id for the title. */
        public void setColor(int color) {
            this.color = color;
        }

        /**
         * Only this url's "id" query parameter is used, and only once the user picks a rating.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public RateDialog build() {
            RateDialog dialog = new RateDialog(context);
            dialog.setContentView(R.layout.dialog_rate);
            TextView titleView = dialog.findViewById(R.id.rate_title);
            titleView.setText(title);
            titleView.setTextColor(ContextCompat.getColor(context, color));
            RatingBar ratingBar = dialog.findViewById(R.id.rate_bar);
            ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
                // fromUser ignores programmatic changes and rating > 0 ignores a cleared bar. Any
                // real choice, low or high, marks the app rated and opens the store.
                if (fromUser && rating > 0) {
                    new AppSetup(context).saveBoolean("isAppRated", true);
                    dialog.dismiss();
                    // The url is parsed only here, so setUrl must have been given a non-null url
                    // before the user can rate.
                    AppUtils.openAppInStore(context, Uri.parse(url).getQueryParameter("id"));
                }
            });
            // Dismissing through this button leaves isAppRated unset.
            dialog.findViewById(R.id.rate_later).setOnClickListener(v -> dialog.dismiss());
            return dialog;
        }
    }
}
