/*
 * Fills the dialog from the upgrade_dialog layout with the given description. Pressing update
 * builds an Upgrade through the Builder's create(), attaches a listener that drives the dialog's
 * progress bar, and starts it. The update button stays disabled while the download runs. When the
 * download finishes, the dialog dismisses itself and Upgrade opens the installer. When it fails,
 * the bar is hidden and the button works again.
 */
package com.sohu.focus.framework.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.focusframework.R;

import java.io.File;

/**
 * 升级提示对话框：shows the new version's description; "update" downloads and installs it with
 * the progress in the dialog, "cancel" closes it. A strict upgrade can't be cancelled.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private final String mDescription;
    private final boolean mStrict;
    private final String mUrl;
    private final int mIconId;

    private ProgressBar mProgressBar;
    private TextView mOkButton;

    public UpgradeDialog(Context context, String description, boolean isStrict, String url, int iconId) {
        super(context);
        this.mDescription = description;
        this.mStrict = isStrict;
        this.mUrl = url;
        this.mIconId = iconId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_dialog);
        ((TextView) findViewById(R.id.up_titles)).setText(R.string.uprade_tips);
        ((TextView) findViewById(R.id.upgrade_content)).setText(mDescription);
        mProgressBar = (ProgressBar) findViewById(R.id.lib_pb);
        // Hidden until a download actually starts.
        mProgressBar.setVisibility(View.GONE);
        mOkButton = (TextView) findViewById(R.id.upgrade_ok);
        mOkButton.setOnClickListener(this);
        View cancel = findViewById(R.id.upgrade_cancel);
        cancel.setOnClickListener(this);
        // A strict upgrade has no way out but updating.
        cancel.setVisibility(mStrict ? View.GONE : View.VISIBLE);
        // With strict on, neither the back key nor a touch outside closes the dialog.
        setCancelable(!mStrict);
        setCanceledOnTouchOutside(!mStrict);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upgrade_ok) {
            startDownload();
        } else if (id == R.id.upgrade_cancel) {
            dismiss();
        }
    }

    private void startDownload() {
        // Each click makes a new Upgrade. Only the disabled button keeps a second download from
        // starting while one is running.
        Upgrade upgrade = new Upgrade.Builder(getContext()).setUrl(mUrl).serIconId(mIconId).create();
        upgrade.setDownloadListener(new Upgrade.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                // Upgrade posts these callbacks on the main thread, so the views are changed
                // directly.
                mProgressBar.setProgress(percent);
            }

            @Override
            public void onFinished(File apk) {
                mProgressBar.setProgress(100);
                dismiss();
            }

            @Override
            public void onFailed() {
                // The button comes back, so the download can be tried again.
                mProgressBar.setVisibility(View.GONE);
                mOkButton.setEnabled(true);
            }
        });
        // start() is false only for an empty url. The button and bar then stay as they were, and
        // nothing else happens.
        if (upgrade.start()) {
            mOkButton.setEnabled(false);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
