// Stand-in for the GameFeat ad SDK's icon (an ad service, not rebuilt): a plain blue square.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {

    public GameFeatIconView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
    }

    public void addLoader(GameFeatAppController controller) {
    }
}
