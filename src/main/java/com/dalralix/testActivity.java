package com.dalralix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.Helper.AdsHelper;

public class testActivity extends AppCompatActivity {

    TextView textViewConteo;
    private conteo tareaConteo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        textViewConteo = findViewById(R.id.button_test_conteo);

        tareaConteo = new conteo();
        tareaConteo.execute();
    }

    @Override
    protected void onDestroy() {
        // The count ends with the screen, so a recreated one does not queue behind it.
        tareaConteo.cancel(true);
        super.onDestroy();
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

        // 400 passes with a one-second sleep each, until the screen is destroyed. The free-hours
        // check is repeated on every pass.
        for(int i=0; i<400 && !tareaConteo.isCancelled();i++){
            if(!AdsHelper.hasFreeHours(this))Log.e("MENSAJE", i + " <<<<<<<<<<<<<<<<<<<<<<");

            try {
                Thread.sleep(1000);
            }catch (Exception ex){

            }
        }
    }
}
