/*
 * Shows a dialog filled with one media item's image, and any tap on the dialog's view starts
 * casting that item or reports an error, then closes the dialog. The item is rebuilt from the
 * fragment arguments in onCreateView, so arguments must be set before the dialog is shown. The
 * click path depends on which constructor built the fragment. Only the listener constructor
 * supplies a playCast target. Otherwise a long toast is shown instead.
 */
package com.dalralix.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalralix.R;
import com.dalralix.model.MediaItem;
import com.squareup.picasso.Picasso;

public class CustomDialogCastPlay extends DialogFragment {
    /**
     * Filled in onCreateView and read later by the click handler, so it is never used before the
     * view exists.
     */
    MediaItem mSelectedMedia;
    public static final String KEY_ACTION_LISTENER = "listActionListener";
    /**
     * Set only by the listener constructor, so a fragment built through the no-argument
     * constructor keeps it null and takes the toast branch.
     */
    ListActionListener listActionListener;

    public CustomDialogCastPlay(){

    }

    @SuppressLint("ValidFragment")
    public CustomDialogCastPlay(ListActionListener listener) {
        this.listActionListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        mSelectedMedia = MediaItem.fromBundle(args);
        View view = inflater.inflate(R.layout.dialog_fragment_cast_play, null, false);
        ImageView imageView = view.findViewById(R.id.imageBackground);
        String url = mSelectedMedia.getImage(0);
        // A null or whitespace-only URL skips loading, and the image view keeps whatever the
        // layout defines.
        if (url != null && url.trim().length() > 0) {
            Picasso.get().load(url).fit().into(imageView);
        }
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listActionListener == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Chromecast no se ha iniciado correctamente, por favor, reinicie la aplicación e intente nuevamente.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    listActionListener.playCast(mSelectedMedia);
                }
                // Runs after either branch, so the dialog closes whether or not casting started.
                dismiss();
            }
        });
        // Removes the dialog title bar. This request has to happen before the dialog's content
        // view is attached, which DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
