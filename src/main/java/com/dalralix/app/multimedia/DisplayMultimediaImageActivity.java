/*
 * Shows one image full screen, taken from the intent as a serialized BucketImage together with its
 * index. Picasso scales the image to the screen. When it is not zoomed, left and right swipes step
 * through neighbours supplied by MultimediaReader, and up or down swipes leave the screen. A
 * single tap toggles the action bar. Delete checks write-storage permission, asks for
 * confirmation, deletes through MultimediaReader, and then shows the next image or closes. Leaving
 * through salir returns RESULT_OK when anything was deleted.
 */
package com.dalralix.app.multimedia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalralix.app.R;
import com.dalralix.util.MultimediaReader;
import com.elnolia.commons.util.PreguntaListener;
import com.elnolia.commons.util.Utils;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;

public class DisplayMultimediaImageActivity extends Activity {

    /**
     * Zoom of an unzoomed TouchImageView. Swipes are ignored whenever the current zoom differs
     * from it, for example at 1.5.
     */
    private static final float VALUE_SIN_ZOOM = 1f;

    /**Codigo de request para el elminar archivo*/
    public static final int REQUEST_CODE_DELETE_FILES = 100;
    /**Request para implementar el runtime persmisions*/
    public static final int              MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;


    private BucketImage bucketImage;
    private RelativeLayout layActions;
    /**
     * Flipped by each single tap. It starts false, so the first tap shows layActions and the next
     * hides it.
     */
    private boolean selected;
    private FrameLayout parentLayout;

    private TouchImageView imageView;
    /**
     * Index of the shown image, passed to MultimediaReader along with the item. It is -1 when the
     * intent carries no index.
     */
    private Integer currentIndex;
    // Bandera para saber si se borró alguna imagen, se devuelve como resultado al salir
    private boolean modifyFiles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_multimedia_image);

        this.layActions = findViewById(R.id.layActions);
        this.parentLayout = findViewById(R.id.parentLayout);
        bucketImage = (BucketImage) getIntent().getSerializableExtra("bucketImage");
        currentIndex = getIntent().getIntExtra("currentIndex", -1);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salir();
            }
        });

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultimediaUtils.shareItems(DisplayMultimediaImageActivity.this, Collections.singletonList(bucketImage));
            }
        });

        //BOTON DE ELIMINAR
        findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts here only if permission is already granted. Otherwise
                // checkPermission requests it, and onRequestPermissionsResult resumes the
                // deletion.
                if (checkPermission(DisplayMultimediaImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)) {
                    deleteItemsWithPermissionGranted();
                }
            }
        });

        imageView = findViewById(R.id.lay_image_preview);
        imageView.setOnTouchListener(new OnSwipeTouchListener(this) {




            @Override
            public void onSwipeRight() {
                if (noHayZoom()) {
                    selectPrev();
                }
            }

            @Override
            public void onSwipeLeft() {
                if (noHayZoom()) {
                    selectNext();
                }
            }

            @Override
            public void onSwipeTop() {
                if (noHayZoom()) {
                    salir();
                }
            }

            @Override
            public void onSwipeBottom() {
                if (noHayZoom()) {
                    salir();
                }
            }

            @Override
            public void onSingleTap() {
                if (selected){
                    layActions.setVisibility(View.GONE);

                } else {
                    layActions.setVisibility(View.VISIBLE);
                }
                selected = !selected;
            }

        });
        showCurrentImage();
    }

    protected boolean noHayZoom() {
        // Exact float comparison, so any zoom other than 1, even a slight one, blocks swipe
        // navigation.
        return imageView.getCurrentZoom() == VALUE_SIN_ZOOM;
    }

    private void salir() {
        // RESULT_OK is set only after a deletion; otherwise the default result is left for the
        // caller.
        if (modifyFiles){
            setResult(RESULT_OK);
        }
        finish();
    }

    private void showCurrentImage() {
        // The display size in pixels bounds the resize. For example, a 4000x3000 photo on a
        // 1080x1920 screen loads at 1080x810, because centerInside keeps the aspect ratio.
        Display display = getWindowManager().getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);


        //Cargo la imagen con el tamaño exacto del ancho y el alto de la pantalla
        //y tambien hago un centerInside de esa imagen para hacer el posible resize
        Picasso.get()
                .load(new File(bucketImage.getPathFileImage()))
                .resize(screen.x, screen.y)
                .centerInside()
                .into(imageView);
    }


    private void selectNext(){
        // The item and the index are replaced together, so the next lookup starts from the new
        // position.
        MultimediaReader.BucketImageInfo info = MultimediaReader.getInstance().getNextImageTo(bucketImage, currentIndex);
        bucketImage = info.bucketImage;
        currentIndex = info.index;
        showCurrentImage();
    }

    private void selectPrev() {
        MultimediaReader.BucketImageInfo info = MultimediaReader.getInstance().getPrevImageTo(bucketImage, currentIndex);
        bucketImage = info.bucketImage;
        currentIndex = info.index;
        showCurrentImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, as when the request is cancelled, is treated as not granted,
            // and nothing is deleted.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deleteItemsWithPermissionGranted();
            }
        }
    }

    private void deleteItemsWithPermissionGranted() {
        Utils.createDialogWithTwoOptions(this, "Confirmación", "¿Está seguro que desea borrar la imagen?", "SI", "NO", new PreguntaListener() {
            @Override
            public void onRespuesta(boolean siNoConfirm) {
                if (siNoConfirm){

                    // Looked up before deleting, while the current item and index still match the
                    // reader's list.
                    final MultimediaReader.BucketImageInfo nextImageTo = MultimediaReader.getInstance().getNextImageTo(bucketImage, currentIndex);
                    MultimediaReader.getInstance().deleteItems(DisplayMultimediaImageActivity.this, Collections.singletonList(bucketImage), new MultimediaReader.IDeleteItemsObserver() {
                        @Override
                        public void onFinish() {
                            modifyFiles = true;
                            // No next image (or only the deleted one itself): the screen closes
                            // and tells the caller of the deletion.
                            if (nextImageTo == null || nextImageTo.bucketImage == bucketImage) {
                                salir();
                            } else {
                                bucketImage = nextImageTo.bucketImage;
                                // An index after the removed item is reduced by one, e.g. a next
                                // index of 5 is stored as 4; the first one, reached by wrapping
                                // from the last, stays 0.
                                currentIndex = nextImageTo.index > currentIndex ? nextImageTo.index - 1 : nextImageTo.index;
                                showCurrentImage();
                            }
                        }

                        @Override
                        public void setProgress(String progress) {
                        }
                    }, false);
                }
            }
        }).show();
    }

    private boolean checkPermission(final Context context, final String permissionString, final int permissionRequestCode) {
        // Below Android M, permissions are granted at install time, so this returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(context, permissionString) != PackageManager.PERMISSION_GRANTED) {

                // After an earlier refusal, a dialog is shown first and its positive button sends
                // the request. Both branches return false, so the caller waits for
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionString)) {
                    showDialog("External storage", context, permissionString, permissionRequestCode);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                                                      new String[]{permissionString},
                                                      permissionRequestCode);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds the message as msg plus a fixed suffix. Dismissing the cancelable dialog sends no
     * request.
     */
    private void showDialog(String msg, Context context, final String permissionString  , final int permissionRequestCode ) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permissionString}, permissionRequestCode);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        this.salir();
    }
}
