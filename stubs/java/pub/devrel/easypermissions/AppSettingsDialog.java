package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Stand-in for EasyPermissions' settings dialog: an AlertDialog whose positive button opens
 * this app's page in the system settings.
 */
public class AppSettingsDialog {

    private final Fragment mHost;
    private final String mTitle;
    private final String mRationale;
    private final String mPositiveButton;
    private final String mNegativeButton;

    private AppSettingsDialog(Builder builder) {
        mHost = builder.mHost;
        mTitle = builder.mTitle;
        mRationale = builder.mRationale;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
    }

    public void show() {
        Activity activity = mHost.getActivity();
        // Opens the settings page with startActivity, so no result comes back. The library starts
        // it for a result, so the host's onActivityResult runs afterwards.
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setPositiveButton(mPositiveButton, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(mNegativeButton, null)
                .show();
    }

    public static class Builder {
        private final Fragment mHost;
        private String mTitle;
        private String mRationale;
        private String mPositiveButton;
        private String mNegativeButton;

        public Builder(Fragment host) {
            mHost = host;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegativeButton = text;
            return this;
        }

        /**
         * Texts left unset stay null here; the library's build() fills in a default title,
         * rationale and button texts.
         */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
