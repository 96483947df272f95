package ae.quadebex.smartrace.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ArabicLanguageWrapper {

    /**
     * Returns a context whose resources use the Arabic locale. The default Locale is left alone,
     * because dates elsewhere are parsed with Locale.getDefault().
     */
    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale("ar"));
        return context.createConfigurationContext(configuration);
    }
}
