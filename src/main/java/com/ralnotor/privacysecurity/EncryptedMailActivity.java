/*
 * Collects an address for encrypted mail from an EncryptedMailView and hands it to the mail
 * handler of EncryptionManager. Pressing the view, home and back each submit the current address
 * through saveMailSettings with false. Every touch also goes to the view, together with a
 * MailEncryptHelper, before normal dispatch. Stopping the screen clears the pending email in
 * AppLockManager and finishes the activity.
 */
package com.ralnotor.privacysecurity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.encryption.EncryptionManager;
import com.ralnotor.privacysecurity.mail.MailEncryptHelper;
import com.mm.applock.cmview.EncryptedMailView;

public class EncryptedMailActivity extends SherlockActivity {
    
    private EncryptedMailView mailView;
    private MailEncryptHelper mailHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_encrypted_mail);
        mailView = (EncryptedMailView) findViewById(R.id.mail_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.encrypted_email);
        mailView.setOnPressedListener(new EncryptedMailView.OnPressedListener() {
            @Override
            public void onPressed(View view) {
                // The address is submitted first, and only then is the pending email cleared.
                saveMailSettings(false);
                AppLockManager.getInstance(getApplicationContext()).setPendingEmail("");
            }
        });
        mailHelper = new MailEncryptHelper();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                saveMailSettings(false);
                // Home only submits the address. This method does not itself finish the screen.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The address is submitted, then the default key handling runs.
                saveMailSettings(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void saveMailSettings(boolean finish) {
        String email = mailView.getEmail();
        // A null address becomes an empty string, so submit never receives null.
        if (email == null) {
            email = "";
        }
        EncryptionManager.getInstance().getMailHandler().submit(finish, email, this);
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        AppLockManager.getInstance(getApplicationContext()).setPendingEmail("");
        // Finishing on stop means the screen is not kept once it leaves view, and the pending
        // email is already cleared by then.
        finish();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The view sees each touch first, but dispatch still continues normally, and its result is
        // what gets returned.
        mailView.handleTouchEvent(ev, mailHelper);
        return super.dispatchTouchEvent(ev);
    }
}
