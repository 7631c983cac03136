package com.dalralix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.Helper.AdsHelper;

public class testActivity extends AppCompatActivity {

    TextView textViewConteo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Button button = (Button) findViewById(R.id.button_test);
        textViewConteo = (TextView) findViewById(R.id.button_test_conteo);

        new conteo().execute();
    }

    /**
     * Runs count() off the main thread, because count() sleeps for about 400 seconds.
     */
    public class conteo extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {
            count();
            return null;
        }

    }

    private void count() {

        int x = 0;

        // 400 passes with a one-second sleep each. The free-hours check is repeated on every pass,
        // and a sleep interruption is ignored.
        for(int i=0; i<400;i++){
            if(!AdsHelper.hasFreeHours(this))Log.e("MENSAJE", x + " <<<<<<<<<<<<<<<<<<<<<<");

            try {
                Thread.sleep(1000);
            }catch (Exception ex){

            }
            x++;
        }
    }
}
