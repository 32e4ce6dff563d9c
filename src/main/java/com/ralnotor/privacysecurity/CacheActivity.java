/*
 * Shows this app's own package data size and then asks the user to go clear it. onCreate and a
 * message with what 2 both call queryPackageSize, which asks the hidden PackageManager size API
 * about this package through reflection and hands it a PackageSizeObserver. The handler turns a
 * message with what 1, carrying a PackageStats in obj, into the size text and a confirm dialog. If
 * reflection fails, queryPackageSize posts what 1 with no stats itself, so the screen still gets a
 * size and a dialog. Clear, cancel and dismiss each finish the activity.
 */
package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

import com.gmx.applock.R;
import com.mm.applock.cmview.ConfirmDialogBuilder;

public class CacheActivity extends Activity implements View.OnClickListener {
    TextView cacheSizeView;
    /**
     * Created with no Looper argument, so it is bound to the main thread that builds the activity,
     * and size messages are handled where views and dialogs may be touched.
     */
    Handler sizeHandler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1 :
                 // Skips the text update and the dialog once the activity is finishing, so no
                 // dialog is shown for a screen already on its way out.
                 if (!isFinishing()) {
                     PackageStats stats = ((PackageStats) message.obj);
                     long size;
                     // A null stats object is marked as -1, which the next branch turns into
                     // "0KB". A real dataSize of -1 would read the same.
                     if (stats == null) {
                         size = -1L;
                     } else {
                         // The figure shown is dataSize, not one of the cache fields of
                         // PackageStats.
                         size = stats.dataSize;
                     }
                     String memory;
                     if (size == -1L) {
                         memory = "0KB";
                     } else {
                         // formatFileSize renders the byte count in a readable unit. For example,
                         // 1536 bytes comes out as about 1.5 KB.
                         memory = Formatter.formatFileSize(getApplicationContext(), size);
                     }
                     cacheSizeView.setText(memory);

                     ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(CacheActivity.this);
                     dialogBuilder.setTitle(getResources().getString(R.string.ensure_clear_title));
                     dialogBuilder.setMessage(getResources().getString(R.string.ensure_clear_message));
                     // Clear opens the system settings screen that lists applications, tags the
                     // intent with an extra of 2 and ends this screen.
                     dialogBuilder.setPositiveButton(R.string.clear, new ConfirmDialogBuilder.OnButtonClickListener() {
                         public final void onClick(View view) {
                             Intent intent = new Intent();
                             intent.setAction(Intent.ACTION_MAIN);
                             ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$ManageApplicationsActivity");
                             intent.setComponent(cn);
                             // setFlags replaces any flags already on the intent rather than
                             // adding to them.
                             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                             intent.putExtra("gmx.activity.APPLOCK_MSG", 2);
                             startActivity(intent);
                             finish();
                         }
                     });
                     dialogBuilder.setNegativeButton(R.string.cancel, new ConfirmDialogBuilder.OnButtonClickListener() {
                         public final void onClick(View view) {
                             finish();
                         }
                     });
                      // Cancel and clear also call finish, so the screen closes however the dialog
                      // goes away.
                      dialogBuilder.setOnDismissListener(new ConfirmDialogBuilder.OnDismissListener() {
                          public final void onDismiss() {
                              finish();
                          }
                      });
                     dialogBuilder.prepare();
                     dialogBuilder.create().show();
                 }
                 break;
                // Message 2 starts a fresh size query, the same call that onCreate makes.
                case 2:
                 queryPackageSize();
                 break;
                default :
                 break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_cache_manager);
        findViewById(R.id.data_item).setOnClickListener(this);
        this.cacheSizeView = ((TextView) findViewById(R.id.data_item_stub));
        // The query runs on every creation. The dialog only appears once a what-1 message arrives.
        queryPackageSize();
    }

    final void queryPackageSize() {
        PackageManager pm = getPackageManager();
        try {
            // getPackageSizeInfo is a hidden API, so it is called through reflection
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            Object[] args = new Object[2];
            args[0] = getPackageName();
            // The observer is given this activity and goes in as the IPackageStatsObserver
            // parameter.
            args[1] = new PackageSizeObserver(this);
            // invoke passes the array as the two parameters in order: the package name, then the
            // observer.
            method.invoke(pm, args);
        } catch (Exception e) {
            // Any failure to find or invoke the method shows this toast, then "0KB" and the
            // dialog, as for a missing stats object.
            Toast.makeText(getApplicationContext(), "ob ob ", Toast.LENGTH_LONG).show();
            sizeHandler.obtainMessage(1).sendToTarget();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default :
             break;
            case R.id.data_item :
             break;
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onStart() {
        super.onStart();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first key-down of back, with no repeat, finishes the screen and consumes the
        // event. Held repeats and other keys get the default handling.
        boolean consumed = keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        if (consumed) {
            finish();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }
}
