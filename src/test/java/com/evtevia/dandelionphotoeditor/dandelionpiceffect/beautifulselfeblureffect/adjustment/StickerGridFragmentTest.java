package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.StickerDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class StickerGridFragmentTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void yesSavesTheStickerAndHandsItsUrlToTheListener() throws Exception {
        StickerModels.StickerGroup group = new Gson().fromJson(
                "{\"items\":[{\"id\":7,\"imagePath\":\"stickers/heart.png\"}]}", StickerModels.StickerGroup.class);
        List<String> chosen = new ArrayList<>();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StickerGridFragment(chosen::add, group, false)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.stickerRecyclerview);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long end = System.currentTimeMillis() + 15_000; chosen.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(List.of("http://cdn.example/stickers/heart.png"), chosen);
        StickerModels.StickerGroup.StickerItem saved = new StickerDao().loadStickers(activity).get(0);
        assertEquals(7, saved.getStickerId());
        assertEquals("http://cdn.example/stickers/heart.png", saved.getPath());
    }
}
