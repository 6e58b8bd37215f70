/*
 * Keeps the latest global market summary sent by the server and draws it as a box in the top-right
 * corner of the screen. init registers the payload type, a receiver that parses each JSON payload
 * into a MarketHudData and a HUD render callback. The receiver and render share only the static
 * snapshot, which render reads every frame. Nothing is drawn until the first payload arrives, or
 * while the client config turns the HUD off.
 */
package io.github.elrenix.market;

import com.google.gson.Gson;

import io.github.elrenix.ElreNix;
import io.github.elrenix.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * 客户端：接收全球市场 HUD 数据，在屏幕右上角绘制信息叠加框。
 */
@Environment(EnvType.CLIENT)
public class GlobalMarketHudClient {

    private static final Gson GSON = new Gson();
    /**
     * Null until the first payload arrives; each payload replaces the whole object, and fields are
     * never edited in place.
     */
    private static MarketHudData latest;

    public static void init() {
        MarketHudPayload.register();

        ClientPlayNetworking.registerGlobalReceiver(MarketHudPayload.ID, (payload, context) -> {
            MarketHudData data = GSON.fromJson(payload.json(), MarketHudData.class);
            // The JSON is parsed in the receiver, but the assignment is queued on the client
            // instance's executor, so the snapshot is swapped there instead of on the receiving
            // thread.
            class_310.method_1551().execute(() -> latest = data);
        });

        HudRenderCallback.EVENT.register(GlobalMarketHudClient::render);
    }

    private static void render(class_332 ctx, class_9779 tickCounter) {
        // The client checks its own flag as well, because an old snapshot would otherwise stay on
        // screen after the HUD is turned off.
        if (!ElreNix.config.hudEnabled || latest == null) return;

        class_310 client = class_310.method_1551();
        var tr = client.field_1772;
        int sw = client.method_22683().method_4486();

        // 内容行
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("全球市场").method_27695(class_124.field_1060, class_124.field_1067));
        lines.add(class_2561.method_43470("挂单: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(latest.listingCount)).method_27692(class_124.field_1068)));
        lines.add(class_2561.method_43470("总值: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(ElreNix.config.currencySymbol
                        + EconomyManager.INSTANCE.format(latest.totalValue)).method_27692(class_124.field_1065)));

        // Gson leaves a field that is missing from the JSON as null, so a payload without a top
        // list still draws the first three lines.
        if (latest.top != null) {
            for (MarketHudData.TopEntry t : latest.top) {
                lines.add(class_2561.method_43470(t.itemName + " x" + t.amount + " ").method_27692(class_124.field_1054)
                        .method_10852(class_2561.method_43470("@ " + ElreNix.config.currencySymbol
                                + EconomyManager.INSTANCE.format(t.price)).method_27692(class_124.field_1068)));
            }
        }

        // 计算宽高
        int pad = 4;
        // Each row is the font height plus a 2 px gap; with a 9 px font, lineH is 11.
        int lineH = tr.field_2000 + 2;
        int boxW = 0;
        for (class_2561 t : lines) boxW = Math.max(boxW, tr.method_27525(t));
        boxW += pad * 2;
        // Worked example: the widest line is 80 px and pad is 4, giving boxW 88; five lines at
        // lineH 11 give boxH 5 * 11 + 8 = 63.
        int boxH = lines.size() * lineH + pad * 2;

        // The right edge of the box sits 6 px from the screen edge; for a screen width of 400 and
        // boxW 88, x is 306.
        int x = sw - boxW - 6;
        int y = 6;

        // 半透明背景 + 左侧色条
        ctx.method_25294(x, y, x + boxW, y + boxH, 0x80000000);
        // The 2 px green stripe is drawn over the left edge of the half-transparent background, so
        // it has to come second.
        ctx.method_25294(x, y, x + 2, y + boxH, 0x8000AA00);

        int tx = x + pad, ty = y + pad;
        for (class_2561 t : lines) {
            // White is only the base colour, because each line's own formatting sets its colours.
            ctx.method_27535(tr, t, tx, ty, 0xFFFFFF);
            ty += lineH;
        }
    }
}
