/*
 * Builds one pack page from the pack passed in its "obj" argument. The layout holds three variants
 * of the card: deselected, highlighted selected and common selected. All three get the same price
 * and name, so the activity can switch pages between states just by changing which variant is
 * visible.
 */
package com.elnolia.commons.user.suscripcion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnolia.R;
import com.elnolia.commons.user.api.model.PackSubscription;

/**
 * A page showing the price and name of one subscription pack.
 */
public class ScreenSlidePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
    	ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.pack_suscripcion_resaltado, container, false);
        if (getArguments() != null) {
        	PackSubscription pack = (PackSubscription) getArguments().getSerializable("obj");
        	// A missing "selected" argument reads as false, so the page keeps the deselected
        	// variant from the layout.
        	Boolean selected = getArguments().getBoolean("selected");
        	// The same price text fills the price field of each of the three variants.
        	String valueDesc = getPrecioDesc(pack);
			((TextView) rootView.findViewById(R.id.precio_pack_id)).setText(valueDesc);
			((TextView) rootView.findViewById(R.id.precio_pack_des_id)).setText(valueDesc);
			((TextView) rootView.findViewById(R.id.precio_pack_comun_id)).setText(valueDesc);
			((TextView) rootView.findViewById(R.id.descrip_pack_id)).setText(pack.nombre);
			((TextView) rootView.findViewById(R.id.descrip_des_pack_id)).setText(pack.nombre);
			((TextView) rootView.findViewById(R.id.descrip_pack_comun_id)).setText(pack.nombre);
			if (selected) {
				rootView.findViewById(R.id.layDeselected).setVisibility(View.GONE);
				// destacado == 1 picks the highlighted variant; any other value picks the common
				// one.
				if (pack.destacado == 1) {
					rootView.findViewById(R.id.laySelected).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(R.id.laySelectedComun).setVisibility(View.VISIBLE);
				}
			}
		}
		return rootView;
	}

	/**
	 * Appends the euro sign to the price as it stands, so a precio of 4.99 gives "4.99€".
	 */
	protected String getPrecioDesc(PackSubscription pack) {
		return pack.precio + "€";
	}
}
