// Stand-in for the resource class com.batch.android.R of the Batch SDK (not served by Maven
// Central): the view ids its in-app message layout (com.batch.android.layout.InAppView) uses. The
// app's res/values/ids.xml declares them, so they take the app's generated values.
package com.batch.android;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int com_batchsdk_messaging_close_button = com.dranelor.liberation.R.id.com_batchsdk_messaging_close_button;
        public static final int com_batchsdk_messaging_content_view = com.dranelor.liberation.R.id.com_batchsdk_messaging_content_view;
        public static final int com_batchsdk_messaging_countdown_progress = com.dranelor.liberation.R.id.com_batchsdk_messaging_countdown_progress;
        public static final int com_batchsdk_messaging_root_view = com.dranelor.liberation.R.id.com_batchsdk_messaging_root_view;
        public static final int com_batchsdk_messaging_scroll_view = com.dranelor.liberation.R.id.com_batchsdk_messaging_scroll_view;
    }
}
