/*
 * Runs a fingerprint-scanner style screen. Touching the huella image starts the barra animation
 * and a one-shot timer; when the timer ends, resultado draws a random phrase index and shows
 * either the sano or the infectado outcome with animation, vibration or sound. The flags pulsado
 * and mostrado are shared by the touch listener, the timer and the reset button, and they keep
 * each cycle to one scan and one result. The reset button hides the result views, clears both
 * flags and stops sound, vibration and animation so a new scan can start. An ad banner is loaded
 * once when the activity is created.
 */
package com.drarano.zombie.publi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Number of phrases to draw from. The lower half of the indices gives the sano result and the
     * upper half gives infectado, and resultado has a case for each index from 0 to 19.
     */
    private int frasesTotales;
    private ImageView screen, huella, barra, sangre;
    private TextView texto, estado;
    private Button btn;
    private Random rand = new Random();
    /**
     * Set once a result is shown and cleared by the reset button; the timer checks it so resultado
     * runs once per cycle.
     */
    private boolean mostrado = false;
    private MediaPlayer mp;
    /**
     * True from the first accepted touch until reset, so further touches during a scan are
     * ignored.
     */
    private boolean pulsado=false;
    private Vibrator vib;
    private int tiempoAnimacion;
    private AnimationDrawable animacion;
    /**
     * Vibration pattern in milliseconds for the sano result, read by Vibrator.vibrate(long[], int)
     * as alternating wait and vibrate durations.
     */
    private long[] patron={216,36,144,36,400,36,144,36,216};


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        //Carga del anuncion
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        //Se declara el valor de frasesTotales: la mitad de las frases dan el resultado sano y la otra mitad infectado
        frasesTotales=20;
        //Contenedores y widgets
        screen=findViewById(R.id.fondo);
        huella=findViewById(R.id.huella);
        barra=findViewById(R.id.barra);
        sangre=findViewById(R.id.sangre);
        texto=findViewById(R.id.txtTexto);
        estado=findViewById(R.id.estado);
        btn=findViewById(R.id.button1);
        vib=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        //Animaciones
        barra.setBackgroundResource(R.drawable.animacion);
        // Created up front so mp is not null when resultado releases it or the reset button calls
        // isPlaying.
        mp=MediaPlayer.create(this, R.raw.zombie1);
        screen.setBackgroundResource(R.drawable.anim_cardio);
        screen.setVisibility(View.INVISIBLE);

        //Listener de la huella escaner
        huella.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, and no part of the scan starts.
                if (pulsado)return false;
                if(btn.getVisibility()==View.VISIBLE) return false; //no pulsar al mostrar el boton de reinicio
                pulsado=true;

                vib.vibrate(35);
                barra.setVisibility(View.VISIBLE);
                animacion=(AnimationDrawable) barra.getBackground();
                //Tiempo que va a durar la animacion
                tiempoAnimacion=animacion.getNumberOfFrames()*animacion.getDuration(0);
                animacion.start();
                iniciaTimer();
                return true;

            }
        });

        //Listener del boton para reinicializar las variables capa ciclo nuevo
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the background clears the result image or cardio animation, so the next
                // resultado sets a fresh one.
                screen.setBackgroundDrawable(null);
                texto.setText("");
                estado.setVisibility(View.INVISIBLE);
                sangre.setVisibility(View.INVISIBLE);
                barra.setVisibility(View.INVISIBLE);
                btn.setVisibility(View.INVISIBLE);

                mostrado=false;
                pulsado=false;
                if(mp.isPlaying()) mp.stop();
                vib.cancel();
                //animar parar
                if(animacion.isRunning())  animacion.stop();

            }
        });

    }
    /**
     * Runs for one full pass of the bar animation. Its interval equals its length, so only
     * onFinish does any work.
     */
    private void iniciaTimer(){
        new CountDownTimer(tiempoAnimacion, tiempoAnimacion) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                // The mostrado check stops a second result from being drawn while one is already
                // on screen.
                if( !mostrado) resultado();
            }
        }.start();

    }
    //Encargado de generar el numero al azar y coger el resultado
    public void resultado(){
        barra.setVisibility(View.INVISIBLE);
        screen.setVisibility(View.VISIBLE);

        // Reseeds from the current time before each draw, so two draws in the same millisecond
        // would give the same numbers.
        rand.setSeed(new Date().getTime());
        int numAleatorio = rand.nextInt(frasesTotales);

        // With frasesTotales at 20 the bound is 9: 0 to 9 give sano and 10 to 19 give infectado,
        // e.g. 9 is sano and 10 is infectado.
        if ( numAleatorio <= (frasesTotales/2)-1) {
            estado.setText(R.string.sano);
            estado.setTextColor(Color.parseColor("#29c030"));
            screen.setBackgroundResource(R.drawable.anim_cardio);
            animacion=(AnimationDrawable) screen.getBackground();
            animacion.start();
            // Plays patron once; -1 means the pattern does not repeat.
            vib.vibrate(patron,-1);
        }
        else {
            estado.setText(R.string.infectado);
            estado.setTextColor(Color.parseColor("#c00d0d"));
            sangre.setVisibility(View.VISIBLE);
            screen.setBackgroundResource(R.drawable.biohazard);

            // nextInt(9) gives 0 to 8, and each value has a case, so mp is always set before
            // start.
            // El reproductor anterior se libera antes de crear el nuevo.
            mp.release();
            // This draw comes from the same freshly seeded generator as numAleatorio, so the sound
            // choice follows from the seed too.
            switch (rand.nextInt(9)){
                case 0:
                    mp=MediaPlayer.create(this, R.raw.zombie1);
                    break;
                case 1:
                    mp=MediaPlayer.create(this, R.raw.zombie2);
                    break;
                case 2:
                    mp=MediaPlayer.create(this, R.raw.zombie3);
                    break;
                case 3:
                    mp=MediaPlayer.create(this, R.raw.zombie4);
                    break;
                case 4:
                    mp=MediaPlayer.create(this, R.raw.zombie5);
                    break;
                case 5:
                    mp=MediaPlayer.create(this, R.raw.zombie6);
                    break;
                case 6:
                    mp=MediaPlayer.create(this, R.raw.zombie7);
                    break;
                case 7:
                    mp=MediaPlayer.create(this, R.raw.zombie8);
                    break;
                case 8:
                    mp=MediaPlayer.create(this, R.raw.zombie9);
                    break;

            }
            mp.start();
        }

        // Uses the same index as the outcome, so each phrase always goes with one outcome. Raising
        // frasesTotales needs matching cases and strings added here.
        switch (numAleatorio) {
            case 0:
                texto.setText(R.string.frase0);
                break;
            case 1:
                texto.setText(R.string.frase1);
                break;
            case 2:
                texto.setText(R.string.frase2);
                break;
            case 3:
                texto.setText(R.string.frase3);
                break;
            case 4:
                texto.setText(R.string.frase4);
                break;
            case 5:
                texto.setText(R.string.frase5);
                break;
            case 6:
                texto.setText(R.string.frase6);
                break;
            case 7:
                texto.setText(R.string.frase7);
                break;
            case 8:
                texto.setText(R.string.frase8);
                break;
            case 9:
                texto.setText(R.string.frase9);
                break;
            case 10:
                texto.setText(R.string.frase10);
                break;
            case 11:
                texto.setText(R.string.frase11);
                break;
            case 12:
                texto.setText(R.string.frase12);
                break;
            case 13:
                texto.setText(R.string.frase13);
                break;
            case 14:
                texto.setText(R.string.frase14);
                break;
            case 15:
                texto.setText(R.string.frase15);
                break;
            case 16:
                texto.setText(R.string.frase16);
                break;
            case 17:
                texto.setText(R.string.frase17);
                break;
            case 18:
               texto.setText(R.string.frase18);
                break;
            case 19:
               texto.setText(R.string.frase19);
                break;
            default:

                break;
        }
        // Showing the button also blocks new scans, because the touch listener returns early while
        // it is visible.
        estado.setVisibility(View.VISIBLE);
        btn.setVisibility(View.VISIBLE);

        mostrado=true;
    }
}
