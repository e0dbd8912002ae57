/*
 * Lets the user pick a location and then a mode for the map game. Each spinner choice rebuilds a
 * grid of cards, one for each item that the location's LocationData returns, and every card shows
 * the location's map bitmap and the item's label. Tapping a card opens GameMapActivity with the
 * location index and the card's label as its "Mode" extra.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import helpers.GridHelper;

import common.AppConfig;
import app.ServiceLocator;

import map.LocationData;
import map.MapData;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import ui.AlertHelper;

public class GameMapSelectActivity extends BaseActivity {

    MapData mapData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location_select);
        setToolbarTitle(getString(R.string.game) + " / " + getString(R.string.title_activity_game_map_select));
        // MapData is built from AppConfig.basePath with the "flags" and "map" names; its
        // locationNames fill the spinner, and its location map gives the image to draw.
        mapData = new MapData(AppConfig.basePath, "flags", "map");
        setupLocationSpinner();
    }

    private void setupLocationSpinner(){
        Spinner locationSpinner = findViewById(R.id.location);
        ArrayAdapter adapter = AlertHelper.createSpinnerAdapter(this, mapData.locationNames);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long l) {
                showMapLocations(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        locationSpinner.setAdapter(adapter);
    }

    /**
     * Runs on each spinner selection; index is a position in mapData.locationNames, and the same
     * index picks the LocationData.
     */
    private void showMapLocations(final int index){
        String countryName = mapData.locationNames.get(index);
        // The location name is the key into getLocationMap, which yields the map name handed to
        // ServiceLocator.loadBitmap.
        String mapName = mapData.getLocationMap().get(countryName);
        LocationData data = mapData.getLocationData(index);
        GridLayout gridLayout = findViewById(R.id.grid);
        // The grid uses twice the columns that GridHelper reports; for example, 2 from GridHelper
        // gives 4 cards per row.
        int columnCount = GridHelper.getColumnCount() * 2;
        gridLayout.setColumnCount(columnCount);
        // Old cards are cleared so that a new selection replaces the grid instead of adding to it.
        gridLayout.removeAllViews();
        // The bitmap is loaded once per selection and shared by every card.
        Bitmap mapBitmap = ServiceLocator.loadBitmap(this, mapName);
        LayoutInflater inflater = LayoutInflater.from(this);
        final List<String> items = data.getItems(true);
        int length = items.size();
        for (int i = 0; i < length; i++) {
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Width 0 with a column weight of 1 gives each card an equal share of the row's width.
            lp.width = 0;
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
            lp.setMargins(8,8,8,8);
            View item = inflater.inflate(R.layout.item_location, gridLayout, false);
            ImageView image = item.findViewById(R.id.map_image);
            TextView text = item.findViewById(R.id.label);
            image.setImageBitmap(mapBitmap);
            String label = items.get(i);
            text.setText(label);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each card captures its own label, so a click sends that card's label as the
                    // mode.
                    openMapActivity(index, label);
                }
            });
            gridLayout.addView(item, lp);
        }
    }

    private void openMapActivity(int index, String mode){
        Intent intent = new Intent(this, GameMapActivity.class);
        intent.putExtra("location_index", index);
        intent.putExtra("Mode", mode);
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "game_map_select";
    }
}
