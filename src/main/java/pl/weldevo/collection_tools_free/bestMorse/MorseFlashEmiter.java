package pl.weldevo.collection_tools_free.bestMorse;

import android.content.Context;
import android.hardware.Camera;

/**
 * Sends Morse by switching the camera torch on a background thread, one thread at a time.
 */
public class MorseFlashEmiter extends MorseCode {

    public static int emitTimer = 10;
    MorseViewer morseViewer;
    private Camera camera;
    private Context context;
    private Thread emiter = null;

    public MorseFlashEmiter(Context cont, Camera cam, MorseViewer viewer) {
        camera = cam;
        context = cont;
        morseViewer = viewer;
    }
    /**
     * Does nothing unless SPL.flashlightSupport is set and a camera was opened, so the call is
     * harmless on devices without a torch.
     */
    public void togleLight(boolean on) {
        context.getPackageManager();

        if (SPL.flashlightSupport && camera != null) {

            Camera.Parameters p = camera.getParameters();
            if (on) {

                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);

            } else {

                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }


        }
    }


    /**
     * A dot lasts emitTimer * 20 ms, which is 200 ms at the default of 10.
     */
    public void emitDot() throws InterruptedException {
        togleLight(true);            // Turn the light on

        Thread.sleep(emitTimer * 20);            // Wait
        togleLight(false);            // Turn the light off

    }


    /**
     * A dash is four dot lengths, which is 800 ms at the default emitTimer.
     */
    public void emitDash() throws InterruptedException {
        togleLight(true);            // Turn the light on

        Thread.sleep(emitTimer * 20 * 4);            // Wait
        togleLight(false);            // Turn the light off
    };


    public void emitSpace() throws InterruptedException {
        Thread.sleep(emitTimer * 20);
    }

    /**
     * The preview is started before the torch is switched, and handleStop is reached only if no
     * interrupt happens during a sleep.
     */
    public void emitSignal(String charsToEmit) throws InterruptedException {

        camera.startPreview();
        char[] cc = charsToEmit.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            if (cc[i] == ' ') {
                emitSpace();
            } else if (cc[i] == '.') {
                emitDot();
            } else if (cc[i] == '-') {
                emitDash();
            }
        }
        morseViewer.handleStop();
    }

    /**
     * Interrupting ends the sleep in the running thread, and the torch is switched off here, after
     * the thread has ended, because the thread may stop while it is lit.
     */
    public void stopEmitingSignal() {
        if (emiter != null) {
            emiter.interrupt();
            try { emiter.join(); } catch (InterruptedException e) { }
            emiter = null;
            togleLight(false);
        }
    }

    public void startEmitingSignal(final String chars) {
        Runnable rx = new Runnable() {

            @Override
            public void run() {
                try {
                    emitSignal(chars);
                } catch (InterruptedException e) {

                }
            }
        };
        // Any running emitter is stopped first so two threads never drive the torch at the same
        // time.
        stopEmitingSignal();
        this.emiter = new Thread(rx);
        emiter.start();
    }

    /**
     * Blinks the torch on and off for 800 ms each at the default timing until the thread is
     * interrupted.
     */
    public void startEmitingTest() {
        Runnable rx = new Runnable() {

            @Override
            public void run() {
                if (camera != null) {
                    camera.startPreview();
                }
                while (true) {


                    try {

                        togleLight(true);            // Turn the light on
                        Thread.sleep(emitTimer * 20 * 4);            // Wait
                        togleLight(false);            // Turn the light off
                        Thread.sleep(emitTimer * 20 * 4);            // Wait


                    } catch (InterruptedException e) {

                        return;
                    }
                }
            }
        };
        stopEmitingSignal();
        this.emiter = new Thread(rx);
        emiter.start();

    }

    /**
     * Lowercases the text and removes every run of non-word characters, spaces included, before
     * preview and translation. An empty string is returned when the camera or torch is missing.
     */
    public String emitTextInMorse(String txt) {
        String chars = "";
        txt = txt.toLowerCase();
        txt = txt.replaceAll("\\W+", "");
        morseViewer.prevText(txt);
        if (SPL.cameraSupport && SPL.flashlightSupport) {
            chars = translateText(txt);
            startEmitingSignal(chars);
        }
        return chars;
    }


}
