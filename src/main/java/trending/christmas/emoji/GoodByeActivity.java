package trending.christmas.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/** The exit screen the home screens end on: says goodbye and closes. */
public class GoodByeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, getString(R.string.goodbye_msg, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
        finish();
    }
}
