/*
 * Probes microphone access by starting a throwaway AudioRecord with the shared static settings and
 * checking whether it really records. On failure it releases the recorder and shows a
 * non-cancelable confirm dialog whose confirm opens the application settings list; on success it
 * stops and releases the recorder. The public static fields are read on each call, so changing
 * them alters every later probe.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;

import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.dialog.ConfirmDialog;

public class RecordPermission {

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize = 0;

    public static boolean checkRecordPermission(final Context context) {
        boolean success = true;
        RecordPermission.bufferSize = 0;
        RecordPermission.bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        final AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

        try {
            // An uninitialized recorder makes startRecording throw; the exception is caught so
            // that the state check below alone decides the result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // 权限被拒绝
            success = false;
            audioRecord.release();
            // The context must be a FairyActivity, or this cast throws ClassCastException.
            ConfirmDialog dialog = new ConfirmDialog((FairyActivity) context, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // 正常
            success = true;
            audioRecord.stop();
            audioRecord.release();
        }
        return success;
    }
}
