/*
 * Drives the app's main screen through Robolectric: each test starts the activity, then works it
 * through its fingerprint view, looper and button, and reads the result from the views, the
 * vibrator shadow and private fields taken by reflection. A scan is one touch on the fingerprint,
 * then 1500 ms of main-looper time, then a verdict of healthy or infected. The shared helpers
 * chain a touch, a scan and the collection of both verdicts, so each test only states what must
 * hold at each step.
 */
package com.drarano.zombie.publi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/** Lanza MainActivity como lo hace Android y recorre el arranque, el escaneo, la guardia y el reinicio. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity act;
    private ShadowVibrator vib;

    @Before
    public void arranca() {
        // Any data source handed to a MediaPlayer now gets empty media info, so the activity's
        // players can load sound under Robolectric without failing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // setup() takes the activity through create, start and resume before any test touches it.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        vib = shadowOf(act.getSystemService(Vibrator.class));
    }

    private View vista(int id) {
        return act.findViewById(id);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so the field must be declared there
     * and not in a superclass.
     */
    private static Object campo(Object o, String nombre) throws Exception {
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }

    private boolean toca() {
        // The return value is whether the view consumed the single ACTION_DOWN, which is how the
        // tests tell an accepted touch from an ignored one.
        return vista(R.id.huella).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private List<String> frases(int desde) {
        List<String> frases = new ArrayList<>();
        for (int i = desde; i < desde + 10; i++) {
            // The names run from frase+desde upward, so desde 10 reads frase10 to frase19; a
            // missing name gives id 0 and getString throws.
            frases.add(act.getString(act.getResources().getIdentifier("frase" + i, "string", act.getPackageName())));
        }
        return frases;
    }

    private interface Comprobacion {
        void veredicto(boolean sano) throws Exception;
    }

    /** Escanea hasta ver los dos veredictos y pasa cada uno a la comprobación. */
    private void recorreVeredictos(Comprobacion comprobacion) throws Exception {
        boolean sano = false, infectado = false;
        // The loop stops as soon as both verdicts have appeared, with 60 scans as the cap;
        // reaching the cap fails the assertion below.
        for (int i = 0; i < 60 && !(sano && infectado); i++) {
            boolean esSano = escanea();
            if (esSano) sano = true; else infectado = true;
            comprobacion.veredicto(esSano);
        }
        assertTrue(sano && infectado);
    }

    /** Toca la huella, espera a que acabe la barra y dice si el resultado es sano. */
    private boolean escanea() throws Exception {
        assertTrue(toca());
        // An accepted touch must vibrate for exactly 35 ms.
        assertEquals(35, vib.getMilliseconds());
        assertEquals(View.VISIBLE, vista(R.id.barra).getVisibility());
        assertTrue(((AnimationDrawable) vista(R.id.barra).getBackground()).isRunning());
        // Moves the main looper 1500 ms ahead so the delayed end of the scan runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, vista(R.id.fondo).getVisibility());
        assertEquals(View.VISIBLE, vista(R.id.button1).getVisibility());
        assertEquals(View.VISIBLE, vista(R.id.estado).getVisibility());
        Thread.sleep(2); // la semilla es la hora en milisegundos
        return ((TextView) vista(R.id.estado)).getText().equals(act.getString(R.string.sano));
    }

    @Test
    public void arranqueMuestraSoloLaHuella() throws Exception {
        assertEquals(View.VISIBLE, vista(R.id.huella).getVisibility());
        for (int id : new int[] {R.id.estado, R.id.sangre, R.id.barra, R.id.button1, R.id.fondo}) {
            assertEquals(View.INVISIBLE, vista(id).getVisibility());
        }
        Object peticion = campo(vista(R.id.adView), "peticion");
        assertEquals("android_studio:ad_template", campo(peticion, "agente"));
    }

    @Test
    public void escaneoDaAmbosVeredictos() throws Exception {
        TextView estado = (TextView) vista(R.id.estado);
        // A one-element array lets the lambda replace the previous player, because captured locals
        // must be effectively final.
        MediaPlayer[] anterior = {(MediaPlayer) campo(act, "mp")};
        recorreVeredictos(esSano -> {
            String texto = ((TextView) vista(R.id.txtTexto)).getText().toString();
            if (esSano) {
                assertEquals(Color.parseColor("#29c030"), estado.getCurrentTextColor());
                assertTrue(frases(0).contains(texto));
                assertTrue(((AnimationDrawable) vista(R.id.fondo).getBackground()).isRunning());
                // A healthy verdict vibrates with a 9-entry pattern.
                assertEquals(9, vib.getPattern().length);
            } else {
                assertEquals(act.getString(R.string.infectado), estado.getText().toString());
                assertEquals(Color.parseColor("#c00d0d"), estado.getCurrentTextColor());
                assertTrue(frases(10).contains(texto));
                assertEquals(View.VISIBLE, vista(R.id.sangre).getVisibility());
                MediaPlayer mp = (MediaPlayer) campo(act, "mp");
                assertTrue(mp.isPlaying());
                // Each infected verdict must leave the player held before it in the END state.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(anterior[0]).getState());
                anterior[0] = mp;
            }
            // Resets the screen, because the fingerprint refuses touches while a verdict is
            // showing.
            vista(R.id.button1).performClick();
        });
    }

    @Test
    public void huellaIgnoradaDuranteEscaneoYVeredicto() throws Exception {
        assertTrue(toca());
        // A second touch during the running scan must not be consumed.
        assertFalse(toca());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        CharSequence texto = ((TextView) vista(R.id.txtTexto)).getText();
        // After the verdict a touch is still refused: the bar stays hidden and the text stays the
        // same.
        assertFalse(toca());
        assertEquals(View.INVISIBLE, vista(R.id.barra).getVisibility());
        assertEquals(texto, ((TextView) vista(R.id.txtTexto)).getText());
    }

    @Test
    public void reinicioLoApagaTodoYPermiteOtroEscaneo() throws Exception {
        recorreVeredictos(esSano -> {
            // The animation and player are read before the click, so the checks below apply to the
            // ones that were active during the verdict.
            AnimationDrawable animacion = (AnimationDrawable) campo(act, "animacion");
            MediaPlayer mp = (MediaPlayer) campo(act, "mp");
            vista(R.id.button1).performClick();
            assertNull(vista(R.id.fondo).getBackground());
            assertEquals("", ((TextView) vista(R.id.txtTexto)).getText().toString());
            for (int id : new int[] {R.id.estado, R.id.sangre, R.id.barra, R.id.button1}) {
                assertEquals(View.INVISIBLE, vista(id).getVisibility());
            }
            assertFalse(mp.isPlaying());
            assertFalse(vib.isVibrating());
            assertFalse(animacion.isRunning());
        });
    }
}
