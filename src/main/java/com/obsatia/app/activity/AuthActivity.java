/*
 * Runs the screen shown before login, with register, login and info pages in a tab pager and
 * buttons for printer settings and the online shop. On start it posts a login_info request and
 * copies the returned config_login values and notification list into the AppConfig singleton.
 * After that it calls loadData on each page so the pages can read the new config. onResume sends
 * an already logged-in session straight to HomeActivity.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.base.BaseAuthActivity;

import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.google.android.material.tabs.TabLayout;

import app.database.ApiEndpoints;

import app.database.AppConfig;

import helper.ErrorHandler;

import app.payment.ApiClient;
import app.payment.ApiClient.ResponseCallback;

import app.payment.RequestParamsBuilder;

import app.ui.adapter.TabPagerAdapter;

import app.payment.ui.BaseFragment;
import app.payment.ui.LoadableFragment;
import app.payment.ui.LoginFragment;
import app.payment.ui.NotificationListFragment;
import app.payment.ui.RegisterFragment;

import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AuthActivity extends BaseAuthActivity {

	private TabPagerAdapter pagerAdapter;
	private ViewPager pager;

	private void openPrinterSettings(View view) {
		startActivity(new Intent(context, SettingPrinterActivity.class));
	}

	private void openTokoOnline(View view) {
		startActivity(new Intent(context, HomeTokoOnlineActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		if(getSupportActionBar() != null) {
		    getSupportActionBar().hide();
		}
		findViewById(R.id.setting_printer).setOnClickListener(view -> openPrinterSettings(view));
		
		Bundle bundle = getIntent().getExtras();

		View belanjaButton = findViewById(R.id.belanja);
		belanjaButton.setOnClickListener(view -> openTokoOnline(view));

		if(bundle != null) {
			// When the caller sets finish_only_when_success, the shop button is hidden, so from
			// this screen the user can only log in or register.
			if(bundle.getBoolean("finish_only_when_success")) {
				belanjaButton.setVisibility(View.GONE);
			}
		}

		// Memory and disk caching are both off, so the logo is fetched from the configured URL
		// each time. The bundled logo_header is shown if the load fails.
		com.bumptech.glide.Glide.with(this)
				.load(AppConfig.getInstance().getLogoUrl())
				.apply(new RequestOptions()
				.error(R.drawable.logo_header)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE))
				.into((ImageView) findViewById(R.id.logo_header_auth));
		TabLayout tabs = findViewById(R.id.tabLayout);
		pager = findViewById(R.id.pager_auth);
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.setPageTitle("Login");
		// Only the login page receives the extras this screen was launched with.
		loginFragment.setArguments(bundle);
		RegisterFragment registerFragment = new RegisterFragment();
		registerFragment.setPageTitle("Daftar");
		// After a successful registration the pager moves to the login tab.
		registerFragment.setRegisterListener(()-> showLoginTab());
		BaseFragment infoFragment = new NotificationListFragment();
		infoFragment.setPageTitle("Info");
		// The order of these adds fixes the tab indexes: register is 0, login is 1 and info is 2.
		// showLoginTab depends on login being 1.
		fragments.add(registerFragment);
		fragments.add(loginFragment);
		fragments.add(infoFragment);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		pager.setAdapter(pagerAdapter);
		tabs.setupWithViewPager(pager);
		// With three pages the limit is 2, so the pages on either side of the current one are kept
		// attached rather than destroyed.
		pager.setOffscreenPageLimit(fragments.size() -1);
		// The login tab is selected before the config request returns, so the user can start
		// typing at once.
		showLoginTab();
		if(connectionDetector.isOnline()) {
			showDefaultProgress();
			new ApiClient().postAsync(this, ApiEndpoints.getInstance().getLoginInfoUrl(), 
					new RequestParamsBuilder(AuthActivity.this).buildParams("login_info"), new ResponseCallback() {

				@Override
				public void onError(String message) {
					dismissProgress();
					MessageUtil.showMessage(context, message);
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						dismissProgress();
						int errorCode = response.getInt("error_code");
						if(errorCode == 0) {
							JSONObject configLogin = response.getJSONObject("config_login");
							AppConfig config = AppConfig.getInstance();
							config.setPrivacyUrl(configLogin.getString("url_privacy"));
							config.setRegisterPhone(configLogin.getString("register_phone"));
							config.setReferralCode(configLogin.getString("kode_referal_default"));
							config.setRegisterFormatMsg(configLogin.getString("register_format_msg"));
							config.setRegisterWa(configLogin.optString("register_wa"));
							config.setResetFormatMsg(configLogin.getString("android_reset_format_msg"));
							config.setVerificationMethods(configLogin.optJSONArray("method"));
							config.setNotifications(response.optJSONArray("result").toString());
							// Each page is cast to LoadableFragment, so any page added to the list
							// must implement it.
							for(int i=0; i < pagerAdapter.getCount(); i++) {
								((LoadableFragment)pagerAdapter.getItem(i)).loadData();
							}
						} else {
							// A non-zero error_code is passed to ErrorHandler and AppConfig is
							// left unchanged.
							ErrorHandler.handle(context, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MessageUtil.showMessage(context, e.getMessage());
					}
				}
			});
		} else {
			MessageUtil.showNoConnection(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(session.isLoggedIn()) {
			startActivity(new Intent(this, HomeActivity.class));
			// finish removes this screen, so Back from HomeActivity does not come back to login.
			finish();
		}
	}

	public void showLoginTab() {
		pager.setCurrentItem(1, true);
	}
}
