package smart.vs.glass.photo.maker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

// Asks whether to leave the app: yes closes it, no returns to the editor.
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);

		findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this activity and those below it in the task, so the editor closes too.
				finishAffinity();
			}
		});

		findViewById(R.id.no).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only the question and returns to the screen that opened it.
				finish();
			}
		});
	}
}
