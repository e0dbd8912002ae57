/*
 * Builds an activation screen of tabs in a ViewPager: a key tab first, a PIN tab when
 * AppConfig.pinActivation is set, and a terms tab last. When key purchase is enabled, a
 * PurchaseManager is created. Users with an account get a buy tab, users without one get a buy
 * button in a panel, and in every other case the panel is hidden. startPurchase, from
 * PurchaseHandler, forwards to the manager. onDestroy clears the static ActivationSession and
 * releases the manager when one was made.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import billing.PurchaseManager;

import common.AppConfig;
import app.PurchaseHandler;
import app.ServiceLocator;
import app.TabPageTransformer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import activation.ActivationSession;
import activation.BuyKeyFragment;
import activation.KeyFragment;
import activation.PinFragment;
import activation.TermsFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import com.zenvotro.nicev.RoundButton;
import com.google.android.material.tabs.TabLayout;
import com.qualera.db.ProfileRepository;

import java.util.ArrayList;
import java.util.List;

public class ProActActivity extends BaseActivity implements PurchaseHandler {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public int currentTab = 0;
    private RoundButton buyButton;
    private View buyPanel;
    private PurchaseManager purchaseManager;

    /**
     * Tabs appear in the order addTab is called, so this method fixes the tab order.
     */
    private void setupTabs(ViewPager viewPager) {
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addTab(new KeyFragment(), "Key");
        if (AppConfig.pinActivation) {
            adapter.addTab(new PinFragment(), "PIN");
        }
        // With purchase enabled and an account present, buying is offered as a tab; the panel
        // below is then hidden.
        if (AppConfig.keyPurchase && ProfileRepository.getInstance().hasAccount()) {
            purchaseManager = new PurchaseManager(this);
            adapter.addTab(new BuyKeyFragment(), "Buy Activation Key");
        }
        // With purchase enabled and no account, buying is offered through the button in buyPanel
        // instead of a tab.
        if (AppConfig.keyPurchase && !ProfileRepository.getInstance().hasAccount()) {
            purchaseManager =new PurchaseManager(this);
            buyButton.setIcon(ServiceLocator.getIcon(this, R.drawable.ic_cashbox, Color.WHITE));
            buyButton.setFillColor(getResources().getColor(R.color.colorYellowAccent));
            buyButton.setRadiusRelativeSize(0.5f);
            buyButton.setIconGravity(Gravity.LEFT);
            buyButton.setText("Buy Activation Key");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchase();
                }
            });
        } else {
            // Reached when purchase is disabled or an account exists.
            buyPanel.setVisibility(View.GONE);
        }
        // Terms always come last, so there are two to four tabs. For example, with PIN on and an
        // account present, the tabs are Key, PIN, Buy Activation Key, T & C.
        adapter.addTab(new TermsFragment(), "T & C");
        // The adapter is set only after every tab has been added.
        viewPager.setAdapter(adapter);
    }


    @Override
    public void startPurchase() {
        // Forwards to the manager created in setupTabs, which happens only when
        // AppConfig.keyPurchase is set.
        purchaseManager.purchase();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proact);
        setToolbarTitle("Product Activation");

        viewPager =  findViewById(R.id.view_pager);
        // buyButton and buyPanel must be looked up before setupTabs, which either styles the
        // button or hides the panel.
        buyButton = findViewById(R.id.buyButton);
        buyPanel = findViewById(R.id.buyPanel);
        viewPager.setPageTransformer(true, new TabPageTransformer());
        setupTabs(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Called after the pager has its adapter, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        // Clears the static activation session when this screen goes away.
        ActivationSession.instance  =null;
        // The manager exists only when purchase was enabled in setupTabs.
        if (purchaseManager != null) {
            purchaseManager.release();
        }
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return "proact";
    }

    /**
     * Holds the fragments and titles in two parallel lists, where index i in one matches index i
     * in the other.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The cast is needed because the lists are raw.
            return (CharSequence) titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        /**
         * Adds to both lists together so their indexes stay matched.
         */
        public void addTab(Fragment fragment, final String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }
}
