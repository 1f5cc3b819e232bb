/*
 * Captures microphone audio on a background thread, turns every third 512-sample block into a
 * frequency spectrum with RealDoubleFFT, and publishes a copy of that spectrum to the UI thread.
 * On the UI thread, onProgressUpdate scales the spectrum into bytes for the activity's frequency
 * drawing. It also reduces the spectrum's peak to a level from 0 to 127, which is sent to the LED
 * device only while the activity's isPlayMusic flag is set. Recording runs until another thread
 * sets started to false, and then the recorder is stopped and released.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.fft.RealDoubleFFT;
import com.fenbetia.ledmagiccolor.view.RGBControlActivity;

public class RecordAudio extends AsyncTask<Void, double[], Void> {
    public AudioRecord audioRecord;
    int frequency = 16000;
    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    int blockSize = 512;
    /**
     * The capture loop reads this flag on the background thread, so setting it to false from
     * another thread ends recording after the current block.
     */
    public volatile boolean started = true;
    private RealDoubleFFT transformer;
    private int sum = 0;
    private RGBControlActivity activity;

    public RecordAudio(RGBControlActivity activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        transformer = new RealDoubleFFT(blockSize);

        try {
            int bufferSize = AudioRecord.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    frequency, channelConfiguration, audioEncoding,
                    bufferSize);

            int bufferReadResult;
            short[] buffer = new short[blockSize];
            double[] toTransform = new double[blockSize];

            audioRecord.startRecording();
            // Each block is 512 samples at 16000 Hz, about 32 ms of sound, so a spectrum is
            // published about every 96 ms.
            while (started) {

                bufferReadResult = audioRecord.read(buffer, 0, blockSize);

                // Only the samples actually read are converted; if fewer arrive, the remaining
                // entries keep values from an earlier block.
                for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                    toTransform[i] = (double) buffer[i] / 32767.0; // signed 16
                    // bit
                }
                // only every third block is transformed and published
                sum ++;
                if(sum == 3){
                    transformer.ft(toTransform);
                    // Hands a copy of the transformed array to onProgressUpdate on the UI thread,
                    // since the next blocks are read into toTransform meanwhile.
                    publishProgress(toTransform.clone());
                    sum = 0;
                }

            }
            audioRecord.stop();
        } catch (Throwable t) {
            // Only a recorder that is still recording is stopped here; the release below runs on
            // both the normal path and the failed path.
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            t.printStackTrace();
            Log.e("AudioRecord", "Recording Failed");
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(double[]... toTransform) {

        double dd = 0;

        byte[] buff = new byte[toTransform[0].length];

        for (int i = 0; i < toTransform[0].length; i++) {
            int downy = (int) (toTransform[0][i] * 10);
            buff[i] = (byte) downy;
            // dd holds the largest value times 10. dd starts at 0, so it is never negative.
            if(toTransform[0][i]*10 > dd){
                dd=toTransform[0][i]*10;
            }
        }
        Log.i(GlobalConsts.LOG_TAG, "DD:"+dd);

        if(dd > 300){
            dd = 300;
        }
        if(activity.isPlayMusic){
            activity.drawFrequncy(buff);
            // Maps the clamped peak range 0..300 onto 0..127; for example, a peak of 150 gives
            // 63.5, which is sent as 63.
            dd = (dd/300)*127;

            activity.sendMusicColorPackToLedDevice((int) dd);
        }



    }
}
