/*
 * Fills a grid through GalleryImageActivity's frame adapter. A tap starts a fresh editor with the
 * tapped position as its id extra, then finishes the grid so that back does not return to it.
 */
package smart.vs.glass.photo.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

// The twelve glass frames in a grid: the one tapped opens in the editor.
public class SuiteViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suiteviewactivity);

		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(new GalleryImageActivity.ImageAdapter(this));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(SuiteViewActivity.this, GalleryImageActivity.class);
				// The position is zero-based: the fourth cell, position 3, opens the editor on the
				// fourth frame.
				i.putExtra("id", position);
				startActivity(i);
				finish();
			}
		});
	}
}
