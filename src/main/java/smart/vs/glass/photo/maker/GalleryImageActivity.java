/*
 * Shows a picture chosen by the user together with an ImageSwitcher that cycles through twelve
 * drawables, and captures the combined layout. With an "EditMode" extra, the picture is decoded,
 * downsampled, from the intent's content URI into CommonResources.bmA and shown in a view driven
 * by TouchWithRotate. onResume runs after onCreate and on every return, and it redisplays bmA each
 * time. The done button snapshots rl_last into the static bm before starting GalleryImageSave. The
 * next and previous buttons step a shared currentIndex with wraparound, and an "id" extra sets the
 * starting drawable.
 */
package smart.vs.glass.photo.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;

public class GalleryImageActivity extends Activity {

	Bitmap bitmap;
	ImageView galleryimage;
	private Uri imageUri;
	ImageView next;
	ImageView done;
	/**
	 * Static so the snapshot outlives this click handler; onResume drops the reference when the
	 * user comes back.
	 */
	static Bitmap bm;
	RelativeLayout rl_last;
	Animation in, in1;
	Animation out, out1;
	private static ImageSwitcher imageSwitcher;
	ImageView previous;
	ImageView suiteview;

	int[] imageIds = { R.drawable.glass1, R.drawable.glass2, R.drawable.glass3,R.drawable.glass4,
            R.drawable.glass5, R.drawable.glass6, R.drawable.glass7, R.drawable.glass8,
            R.drawable.glass9, R.drawable.glass10, R.drawable.glass11, R.drawable.glass12 };

	/**
	 * Computed from imageIds when the field is initialised, so the wrap limits follow the array's
	 * length; ImageAdapter.mThumbIds is a separate copy that must keep the same order.
	 */
	int frameCount = imageIds.length;
	int currentIndex = 0;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryimageactivity);
		
		

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build(); 
		adView.loadAd(adRequest); 
		
		galleryimage = (ImageView) findViewById(R.id.galleryimage);
		galleryimage.setOnTouchListener(new TouchWithRotate());
		done = (ImageView) findViewById(R.id.img_done);
		
		

		// With an "EditMode" extra the image to show comes from the device gallery
		// through the intent data.
		Bundle bundle = getIntent().getExtras(); 

		if( bundle != null && bundle.get("EditMode") != null )
		{
			imageUri = getIntent().getData();
			System.out.println("ImageUri = " + imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills in outWidth and outHeight, so no pixel memory is
			// allocated.
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeFile(getRealPathFromURI(imageUri),options);
				Display display = getWindowManager().getDefaultDisplay();



				// The integer division runs before Math.round, so the ratio is truncated: a width
				// of 3000 on a 1280-wide display gives 2. Any result of 1 or less, including 0 for
				// images narrower than the display, is clamped to 1 below.
				options.inSampleSize = Math.round(options.outWidth/display.getWidth());

				if(options.inSampleSize <= 1){
					options.inSampleSize = 1;
				}

				options.inJustDecodeBounds = false;

				// The full decode opens the URI through the content resolver, not the file path
				// used for the bounds pass.
				this.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri), null, options);

				// Stored statically because onResume sets galleryimage from bmA after onCreate;
				// without this the picture would be replaced by whatever bmA held.
				CommonResources.bmA = bitmap;
				galleryimage.setImageBitmap(bitmap);



			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}


		}
		
		

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_last = (RelativeLayout)findViewById(R.id.rl_last);
				// Enabling the cache and building it renders rl_last as currently laid out, so
				// getDrawingCache returns that composite.
				rl_last.setDrawingCacheEnabled(true);
				rl_last. buildDrawingCache();
				bm=rl_last.getDrawingCache();
				Intent i = new Intent(GalleryImageActivity.this,GalleryImageSave.class);
				startActivity(i);


			}
		});
		
		
		in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

		in1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		out1 = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher1);
		// The factory supplies the two views the switcher alternates between, each filling its
		// parent and stretched with FIT_XY.
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			public View makeView() {
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				return imageView;
			}
		});

		imageSwitcher.setImageResource(imageIds[0]);

		next = (ImageView) findViewById(R.id.img_next);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animations are set before the image changes so they apply to this
				// transition; with 12 drawables, index 11 becomes 12, which equals frameCount and
				// wraps to 0.
				currentIndex++;
				
				imageSwitcher.setInAnimation(in1);
				imageSwitcher.setOutAnimation(out1);
				if (currentIndex == frameCount) {
					currentIndex = 0;
				}

				imageSwitcher.setImageResource(imageIds[currentIndex]);

			}
		});

		previous = (ImageView) findViewById(R.id.img_back);
		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back from index 0 gives -1, which wraps to frameCount - 1, that is 11.
				currentIndex--;
				Log.i("present after click",currentIndex+"");
				imageSwitcher.setInAnimation(in);
				imageSwitcher.setOutAnimation(out);
				if (currentIndex < 0) {
					Log.i("present in if",""+currentIndex);

					currentIndex = frameCount - 1;
					Log.i("present end of if",""+currentIndex);

				}
				imageSwitcher.setImageResource(imageIds[currentIndex]);
			}
		});



		suiteview = (ImageView) findViewById(R.id.img_suites);
		suiteview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(GalleryImageActivity.this,SuiteViewActivity.class);
				startActivity(i);
			}
		});



		// Setting currentIndex as well keeps the next and previous buttons stepping from the
		// drawable chosen in the suite view.
		if(bundle != null && bundle.get("id")!= null){
			Log.i("getsuite","asfnas");
			int position =bundle.getInt("id");
			currentIndex = position;
			ImageAdapter imageAdapter =new ImageAdapter(this);
			imageSwitcher.setImageResource(imageAdapter.mThumbIds[position]);

		}
	}


	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Exit opens ExitActivity and rate_Us opens the ratelink string as a view intent; any other
	 * item goes to the superclass, whose result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;

		switch (item.getItemId()) {
		case R.id.exit:
			Intent exitactivity = new Intent(getApplicationContext(),
					ExitActivity.class);
			startActivity(exitactivity);
			break;

		case R.id.rate_Us:

			Intent goToMarket = new Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse(getResources().getString(R.string.ratelink)));
	startActivity(goToMarket);
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}

	/**
	 * The snapshot is only needed until GalleryImageSave has been opened, so it is released here
	 * when this screen shows again.
	 */
	protected void onResume() 
	{ 
		galleryimage.setImageBitmap(CommonResources.bmA);
		if(bm!=null){
			bm=null;
		}

		super.onResume(); 
	}



	/**
	 * Reads the DATA column of the first row returned by the content resolver; if that column is
	 * absent, the literal text "null" is returned instead of a path.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String result;
		Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		System.out.println("idx = " + idx);
		if (idx == -1) {
			result = "null";
		} else {
			result = cursor.getString(idx);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Exposes the same twelve drawables for an adapter view. getItem returns the resource id and
	 * getItemId is always 0. getView builds a fresh ImageView on every call, sized to wrap its
	 * content.
	 */
	public static class ImageAdapter extends BaseAdapter 
	{

		int mThumbIds[] = { R.drawable.glass1, R.drawable.glass2, R.drawable.glass3,R.drawable.glass4,
				R.drawable.glass5, R.drawable.glass6, R.drawable.glass7, R.drawable.glass8,
				R.drawable.glass9, R.drawable.glass10, R.drawable.glass11, R.drawable.glass12};

		private Context mContext;

		public ImageAdapter(Context c)
		{
			mContext = c;
		}

		public int getCount() 
		{
			return mThumbIds.length;
		}

		public Object getItem(int position)
		{
			return mThumbIds[position];
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView = new ImageView(mContext);

			imageView.setImageResource(mThumbIds[position]);
			imageView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			return imageView;
		}
	}

}
