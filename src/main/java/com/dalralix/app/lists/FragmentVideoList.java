/*
 * Shows the saved playlists in a two-column grid, or an empty-state view when there are none.
 * onCreateView builds the grid, and every onResume reloads the lists from the repository and, on
 * the first visit only, shows a full-screen tutorial dialog remembered through a
 * shared-preferences flag. Deletions and favorite changes go through the same repository with
 * completion listeners; a deletion reloads the grid, while a favorite change only shows a toast.
 */
package com.dalralix.app.lists;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoPlayList;
import com.dalralix.navigation.NavigationItemRepository;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.navigation.NavigationItemRepositoryFinishListener;
import com.dalralix.navigation.NavigationUpdateItemRepositoryFinishListener;

import java.util.List;

public class FragmentVideoList extends Fragment implements IOperatorOverList,
		FragmentTabListas.IFragmentTabChildList {

	/**
	 * Repository used for every read and write in this fragment.
	 */
	private NavigationItemRepository itemRepository = new NavigationItemRepositoryDB();

	private RecyclerView recyclerView;
	private View root_view;
	/**
	 * Replaced by a new adapter on each non-empty refresh; the span lookup reads this field at
	 * layout time, so it always sees the latest adapter.
	 */
	private BucketListAdapter bucketListAdapter;

	private View emptyView;
	private EmptyControllerView emptyControllerView;

	/**
	 * Preferences file and key holding the tutorial flag: "0" or absent means not yet shown, "1"
	 * means shown.
	 */
	private final static String PREF_TUTORIAL_ADD_LIST_SHARED_PREF = "PREF_ADD_LIST_TUTORIAL_SHARED_PREF";
	private final static String PREF_TUTORIAL_ADD_LIST_KEY = "PREF_ADD_LIST_TURORIAL_KEY";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root_view = inflater.inflate(R.layout.fragment_multimedia, null);

		recyclerView = root_view
				.findViewById(R.id.rec_multimedia_items);

		emptyView = root_view.findViewById(R.id.empty_view);
		emptyControllerView = new EmptyControllerView(getActivity(), emptyView);

		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

		recyclerView.setLayoutManager(layoutManager);

		// Items of the LIST view type take one of the two columns, so two playlists sit side by
		// side; any other view type spans the whole row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
            	if (bucketListAdapter.getItemViewType(position) == EObjectBasicType.LIST
                        .getId()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

		return root_view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume makes the grid match the repository each time the fragment
		// comes back to the foreground.
		refreshItems();

		SharedPreferences prefs = getActivity()
				.getSharedPreferences(
						PREF_TUTORIAL_ADD_LIST_SHARED_PREF, getActivity().MODE_PRIVATE);
		String alreadyShowed = prefs.getString(PREF_TUTORIAL_ADD_LIST_KEY, "0");

		// The flag defaults to "0", so a first run shows the tutorial.
		if (alreadyShowed == null || alreadyShowed.equals("0")) {

			final Dialog dialog = new Dialog(getActivity(),
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.agregar_lista_tutorial);
			dialog.findViewById(R.id.layCloseSession).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			// Fondo blanco translúcido con margen
			ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
			colorDrawable.setAlpha(220);
			// The second setBackgroundDrawable below replaces this one with the same color inset
			// by 20 pixels on each side.
			dialog.getWindow().setBackgroundDrawable(colorDrawable);
			InsetDrawable inset = new InsetDrawable(colorDrawable, 20);
			dialog.getWindow().setBackgroundDrawable(inset);

			dialog.show();

			// The flag is written right after show, so the tutorial counts as seen even if the
			// user never taps close.
			prefs.edit().putString(PREF_TUTORIAL_ADD_LIST_KEY, "1").apply();
		}
	}

	@Override
	public void refreshItems() {
		// Fetches synchronously with a null argument; an empty result switches to the empty view,
		// anything else to the grid.
		List<ObjectBasic> listas = itemRepository.findAllPlayLists(null);

		if (listas.isEmpty()) {
			recyclerView.setVisibility(View.GONE);
			emptyControllerView.showRootView();
		} else {
			
			emptyControllerView.hideRootView();
			
			recyclerView.setVisibility(View.VISIBLE);
			// A fresh adapter is built on every refresh, and this fragment, as its
			// IOperatorOverList, is handed to it.
			bucketListAdapter = new BucketListAdapter(getContext(), listas, this);
			recyclerView.setAdapter(bucketListAdapter);
		}
	}

	@Override
	public void deleteList(VideoPlayList videoPlayList) {
		itemRepository.deleteRootElement(videoPlayList,
				new NavigationItemRepositoryFinishListener() {
					@Override
					public void onFinish(List<ObjectBasic> resultado) {
						// The reload runs before the toast, so the removed list is already gone
						// from the grid when the message appears.
						refreshItems();
						Toast.makeText(getContext(),
								"La lista ha sido eliminada", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	@Override
	public void handleFavorita(VideoPlayList lst, final boolean isFavorita) {
		// Id and name are passed unchanged, so only the favorite flag is updated; the grid is not
		// reloaded afterwards.
		itemRepository.updateVideoPlayList(lst.getId(), lst.getName(),
				isFavorita, new NavigationUpdateItemRepositoryFinishListener() {
					@Override
					public void onFinish() {
						String message = isFavorita ? "Se ha agregado la lista a favoritos"
								: "Se quitó la lista de favoritos";
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
