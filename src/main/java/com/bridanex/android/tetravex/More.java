package com.bridanex.android.tetravex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.revnetpkg.RevnetActivity;

public class More extends Activity {
	private MoreAdapter adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.more);
        
        ListView more_list = (ListView) findViewById(R.id.more_list);

        adapter = new MoreAdapter(this);
        
        more_list.setAdapter(adapter);
        more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Position 0 pairs with the first icon and text in MoreAdapter, 1 with the second
        		// and 2 with the third.
        		switch(position) {
        		case 0:
        			try {
						Uri darts_uri = Uri.parse("market://search?q=pname:com.example.android.darts");
						Intent darts_it = new Intent(Intent.ACTION_VIEW, darts_uri);
						startActivity(darts_it);
					} catch (Exception e) {
	                    Toast.makeText(More.this, R.string.market_fail, Toast.LENGTH_LONG).show();
					}
        			break;
        		case 1:
        			try {
						Uri colorlines_uri = Uri.parse("market://search?q=pname:com.android.game");
						Intent colorlines_it = new Intent(Intent.ACTION_VIEW, colorlines_uri);
						startActivity(colorlines_it);
					} catch (Exception e) {
	                    Toast.makeText(More.this, R.string.market_fail, Toast.LENGTH_LONG).show();
					}
        			break;
        		case 2:
        			try {
						Uri number_uri = Uri.parse("market://search?q=pname:com.example.android.number");
						Intent number_it = new Intent(Intent.ACTION_VIEW, number_uri);
						startActivity(number_it);
					} catch (Exception e) {
	                    Toast.makeText(More.this, R.string.market_fail, Toast.LENGTH_LONG).show();
					}
        			break;
        		default:
        			break;
        		}
        	}
        });
        
        ImageButton btn_giff = (ImageButton) findViewById(R.id.btn_giff);
        btn_giff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RevnetActivity.show(More.this);
			}
        });
    }
}
