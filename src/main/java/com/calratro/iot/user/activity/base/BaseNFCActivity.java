package com.calratro.iot.user.activity.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.start.SystemApplication;

/**
 * Base of the screens that read patrol cards. While the screen is in front, every NFC tag the
 * phone detects is delivered to it (foreground dispatch) and handed to
 * {@link #resolveIntent(Intent, boolean)}; so is the intent that started the screen, once, when
 * it first comes to the front. Cards read by the Bluetooth NFC reader arrive as NFCEvent through
 * EventBus and are handled by the subclasses themselves.
 * <p>
 * The subclass sets its content view in {@link #initView(boolean)}, which onCreate calls with
 * whether the screen is being restored.
 */
public abstract class BaseNFCActivity extends BaseCompatActivity {

    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    /** UID (hex) of the card read last, null when none */
    private String cardUid;
    /** CPU card technology of the card read last */
    private IsoDep isoDepCpu;
    /** Mifare Classic technology of the card read last */
    private MifareClassic mifareClassic;
    private boolean launchIntentResolved;
    private ToneGenerator toneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState != null);
        // The launch intent is resolved only once, not on every return to the screen.
        launchIntentResolved = savedInstanceState != null;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
        }
        if (!launchIntentResolved) {
            launchIntentResolved = true;
            resolveIntent(getIntent(), true);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * A tag detected while the screen is in front comes back here through the pending intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resolveIntent(intent, false);
    }

    /**
     * Handles an intent that may carry a tag ({@link NfcAdapter#EXTRA_TAG}).
     *
     * @param intent         the intent, null or without a tag when no card was read
     * @param onLaunch       true for the intent that started the screen (no card is expected
     *                       there, so the screens stay silent about a missing one)
     */
    protected abstract void resolveIntent(Intent intent, boolean onLaunch);

    public String getCardUid() {
        return cardUid;
    }

    public void setCardUid(String cardUid) {
        this.cardUid = cardUid;
    }

    public void setIsoDepCpu(IsoDep isoDepCpu) {
        this.isoDepCpu = isoDepCpu;
    }

    public void setMifareClassic(MifareClassic mifareClassic) {
        this.mifareClassic = mifareClassic;
    }

    /**
     * Short beep and vibration when a card has been read.
     */
    protected void playBeepSoundAndVibrate() {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // No audio output: the vibration alone tells the card was read.
            e.printStackTrace();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200L);
        }
    }

    /**
     * The saved account is gone: back to the login screen, closing every open screen.
     */
    protected void reLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        SystemApplication.getInstance().shutdownActivities();
    }

    @Override
    protected void onDestroy() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onDestroy();
    }
}
