/*
 * Lists subscription packs fetched from the server in a swipeable pager and lets the user buy the
 * one on screen through Google Play billing. Once the pack list arrives, onCreate builds the
 * adapter, one indicator circle per pack and the buy button. Every page change re-highlights the
 * pages and moves the active circle through setStatusCircleIndicator, which also records
 * pageSelected. The buy button subscribes to the SKU at pageSelected. The purchase callback then
 * sends the token to the server and stores the returned subscription state in the user cache.
 */
package com.elnolia.commons.user.suscripcion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.elnolia.R;
import com.elnolia.commons.network.APIListener;
import com.elnolia.commons.network.ApiCall;
import com.elnolia.commons.tracking.ETrackingType;
import com.elnolia.commons.tracking.HandlerTracking;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.elnolia.commons.user.api.model.PackSubscription;
import com.elnolia.commons.user.api.model.PackSuscriptionResponse;
import com.elnolia.commons.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ListarPacksSubscriptionActivity extends FragmentActivity {

	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private ScreenSlidePagerAdapter pagerAdapter;

	private Button btnSeleccionarPack;

	private View backButton;

	private BillingProcessor billingProcessor;

	/**
	 * Starts at 0 because page 0 comes up already highlighted through its "selected" argument, so
	 * the first swipe must clear page 0.
	 */
	private int oldPageSelected = 0;

	/**
	 * Stays -1 until the packs load and setStatusCircleIndicator(0) runs; the buy button gets its
	 * listener only after that, so the click handler never reads -1.
	 */
	private int pageSelected = -1;

	/**
	 * Consumed by the adapter's getItem so that only the first fragment built for page 0 is marked
	 * selected.
	 */
	private boolean primeraVez = true;

	private LoginResponseInfo loginResponseInfo;

	private LinearLayout layCircleContainer;

	/**
	 * Maps each page index to its indicator circle, filled in the same order as the packs array.
	 */
	private Map<Integer, View> circlesMap;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean showWelcome = getIntent().getBooleanExtra("showWelcome", false);
		// Needed by the purchase callback for the email and by the welcome toast.
		loginResponseInfo = (LoginResponseInfo) getIntent().getSerializableExtra("loginResponse");
		circlesMap = new HashMap<Integer, View>();

		setContentView(R.layout.activity_listar_packs_subscription);
		mPager = findViewById(R.id.my_pager);
		btnSeleccionarPack = findViewById(R.id.seleccionar_pack);
		backButton = findViewById(R.id.back_button);
		layCircleContainer = findViewById(R.id.layCircleContainer);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The handler's callbacks arrive after the user acts on the Play purchase flow started by
		// the buy button.
		billingProcessor = new BillingProcessor(this, null, new BillingProcessor.IBillingHandler() {

			@Override
			public void onProductPurchased(String productId, PurchaseInfo purchaseInfo) {
				// The token, order id and SKU go to the server together with the user's email so
				// the server can tie the purchase to the account.
				String purchaseToken = purchaseInfo.purchaseData.purchaseToken;
				String orderId = purchaseInfo.purchaseData.orderId;
				ApiCall api = new ApiCall();
				String[] args = {
						"email",
						loginResponseInfo.user_info.email,
						"purchase_token",
						purchaseToken,
						"sku",
						productId,
						"order_id",
						orderId
						};
				api.call(ListarPacksSubscriptionActivity.this, "POST", "https://payments.example/services/googleplay/public/GooglePlayPurchaseTokenReceiverController.php", args, LoginResponseInfo.class, new APIListener() {

					@Override
					public void onSuccess(Object obj) {
						LoginResponseInfo response = (LoginResponseInfo) obj;
						// error_code 0 is the server's success code; any other value is shown to
						// the user with error_msg.
						if (response.error_code == 0) {
							Toast.makeText(
									ListarPacksSubscriptionActivity.this,
									"Tu suscripción se activará en breve.",
									Toast.LENGTH_LONG).show();
							// Only subs_info is copied into the cached login info, and that same
							// cached object is then persisted, so the stored user keeps its other
							// fields.
							DatosUsuariosHandler
									.getInstance()
									.getLoginResponseInfoInCache(ListarPacksSubscriptionActivity.this).subs_info = response.subs_info;
							DatosUsuariosHandler.getInstance().persist(ListarPacksSubscriptionActivity.this,
									DatosUsuariosHandler.getInstance().getLoginResponseInfoInCache(ListarPacksSubscriptionActivity.this));
						} else {
							Log.d("BIL", "ocurrió un error: " + response.error_msg
									+ " error code " + response.error_code);
							Utils.showErrorDialog(ListarPacksSubscriptionActivity.this, response.error_msg);
						}
					}

					@Override
					public void onError(String errorMessage) {
						Log.d("BIL", "ocurrió un error: " + errorMessage);
						Utils.showErrorDialog(ListarPacksSubscriptionActivity.this, errorMessage);
					}
				});

			}

			@Override
			public void onPurchaseHistoryRestored() {
			}

			@Override
			public void onBillingError(final int errorCode, final Throwable error) {
				// The dialog is posted to the UI thread. A null Throwable leaves the detail part
				// of the message empty.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showErrorDialog(
								ListarPacksSubscriptionActivity.this,
								"Hubo un problema al realizar la compra, por favor, reintentá la operación. \n"
										+ "errorCode :" + errorCode
										+ ", detalle: "
										+ (error == null ? ""
												: error.getMessage()));
					}
				});
			}

			@Override
			public void onBillingInitialized() {
				Log.d("BIL", "onBillingInitialized");
			}

		});

		ApiCall apiCall = new ApiCall();
		// Requests the pack list with no parameters; the pager, circles and buy button are set up
		// only when this succeeds.
		apiCall.call(this, "POST", "https://payments.example/services/PackSuscriptionService.php", new String[]{}, PackSuscriptionResponse.class, new APIListener() {
			@Override
			public void onSuccess(Object obj) {
				PackSuscriptionResponse response = (PackSuscriptionResponse) obj;
				PackSubscription[] packs = response.packs;
				if (packs != null) {
					pagerAdapter = new ScreenSlidePagerAdapter(packs, getSupportFragmentManager());
					mPager.setAdapter(pagerAdapter);
					// Added after setAdapter, so the listener fires only for pages the user moves
					// to and not for the initial page 0.
					mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							// Relies on getItem having stored a fragment with a created view for
							// both the old and new positions.
							ScreenSlidePageFragment oldFragment = pagerAdapter.fragmentMap.get(oldPageSelected);
							View view = oldFragment.getView();
							view.findViewById(R.id.laySelected).setVisibility(View.GONE);
							view.findViewById(R.id.laySelectedComun).setVisibility(View.GONE);
							view.findViewById(R.id.layDeselected).setVisibility(View.VISIBLE);

							ScreenSlidePageFragment newFragment = pagerAdapter.fragmentMap.get(position);
							View viewNew = newFragment.getView();
							viewNew.findViewById(R.id.layDeselected).setVisibility(View.GONE);

							// destacado == 1 selects the highlighted selected layout; any other
							// value uses the common selected layout, as in
							// ScreenSlidePageFragment.
							if (pagerAdapter.getPack(position).destacado == 1) {
								viewNew.findViewById(R.id.laySelected).setVisibility(View.VISIBLE);
							} else {
								viewNew.findViewById(R.id.laySelectedComun).setVisibility(View.VISIBLE);
							}
							setStatusCircleIndicator(position);
							// Remembered so the next page change knows which page to turn back to
							// its deselected layout.
							oldPageSelected = position;
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});

				}

				// Nothing to show without packs
				if (packs == null) {
					return;
				}

				// Each circle starts small at 20x20; its index key matches the pager position used
				// by setStatusCircleIndicator.
				for (int i = 0; i < packs.length; i++) {
					View circle = getLayoutInflater().inflate(R.layout.view_circle_pager_pack, null);
					circle.setLayoutParams(getLayoutParams(20, 20));
					circlesMap.put(i, circle);
					layCircleContainer.addView(circle);
				}
				btnSeleccionarPack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the page last recorded by setStatusCircleIndicator, so the SKU
						// matches the page on screen.
						PackSubscription pack = pagerAdapter.getPack(pageSelected);
						billingProcessor.subscribe(
								ListarPacksSubscriptionActivity.this,
								pack.sku);
					}
				});
				// Marks page 0 as active and sets pageSelected to 0 before any swipe.
				setStatusCircleIndicator(0);
			}

			@Override
			public void onError(String errorMessage) {
				Utils.showErrorDialog(ListarPacksSubscriptionActivity.this, errorMessage);
			}
		});
		if (showWelcome) {
			// Reads loginResponseInfo, so a caller passing showWelcome true must also pass
			// "loginResponse".
			Toast.makeText(this, "Bienvenido " + loginResponseInfo.user_info.nombre + "!", Toast.LENGTH_SHORT).show();
		}
		// With clip-to-padding off, the pager draws pages into its padding area, so parts of
		// neighbouring pages can show at the sides.
		mPager.setClipToPadding(false);
		HandlerTracking.getInstance().trackScreenName(this, this.getClass()
				.getName(), ETrackingType.TYPE_PANTALLA);
	}

	/**
	 * Takes height before width. Sizes and margins are in pixels, with 15 left and right and 10
	 * top and bottom around each circle.
	 */
	protected LinearLayout.LayoutParams getLayoutParams(int height, int width) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.setMargins(15, 10, 15, 10);
		 return layoutParams;
	}

	private void setStatusCircleIndicator(int selectedPage) {
		// pageSelected is set here as well as the circle look, so the buy button always follows
		// the active circle.
		pageSelected = selectedPage;
		Set<Integer> keys = circlesMap.keySet();
		for (int key : keys) {
			View circle = circlesMap.get(key);
			// The active circle is filled and grows to 30x30; all others go back to the outline
			// drawable at 20x20.
			if (selectedPage == key) {
				circle.setBackgroundResource(R.drawable.circle_pager_pack_fill);
				circle.setLayoutParams(getLayoutParams(30, 30));
			} else {
				circle.setBackgroundResource(R.drawable.circle_pager_pack);
				circle.setLayoutParams(getLayoutParams(20, 20));
			}
		}

	}

	/**
	 * A pager adapter that shows one ScreenSlidePageFragment per subscription pack.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		private Map<Integer, ScreenSlidePageFragment> fragmentMap;

		private PackSubscription[] packs;

		public ScreenSlidePagerAdapter(PackSubscription[] packs, FragmentManager fm) {
			super(fm);
			fragmentMap = new HashMap<Integer, ScreenSlidePageFragment>();
			this.packs = packs;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			args.putSerializable("obj", packs[position]);
			// After the first fragment for page 0, the flag is cleared, so a fragment built again
			// for page 0 starts deselected and its highlight depends on onPageSelected.
			if (primeraVez && position == 0) {
				args.putBoolean("selected", true);
				primeraVez = false;
			}
			ScreenSlidePageFragment newFragment = new ScreenSlidePageFragment();
			newFragment.setArguments(args);

			// Overwrites any earlier fragment for the same position, so fragmentMap holds the most
			// recently built page for each index.
			fragmentMap.put(position, newFragment);
			return newFragment;
		}

		@Override
		public int getCount() {
			return packs.length;
		}

		public PackSubscription getPack(int position) {
			return packs[position];
		}
	}
}
