package hp.aurelionsol.kindred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import hp.aurelionsol.kindred.views.v2.HomeActivity;

import org.junit.Test;

public class HomeServiceTest extends AppTest {

    @Test
    public void homeOpensWithStartButton() {
        HomeActivity home = openHome();
        assertNotNull(home.findViewById(R.id.start_btn_ctnr));
        assertEquals("START", ((TextView) home.findViewById(R.id.status_btn_txt)).getText().toString());
    }
}
