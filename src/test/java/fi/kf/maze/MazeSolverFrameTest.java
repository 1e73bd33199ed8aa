package fi.kf.maze;

import static org.junit.Assert.*;

import fi.kf.Gui;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class MazeSolverFrameTest {

    private MazeSolverFrame frame = new MazeSolverFrame();

    private static int[] frameOf(AnimComponent anim) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        anim.paint(img.getGraphics());
        return img.getRGB(0, 0, 64, 64, null, 0, 64);
    }

    @Test
    public void aboutShowsTheAnimationUntilOk() throws Exception {
        Set<String> frames = new HashSet<>();
        AboutDialog[] shown = new AboutDialog[1];
        Gui.answer(AboutDialog.class, d -> {
            shown[0] = d;
            AnimComponent anim = Gui.all(d, AnimComponent.class).get(0);
            for (int i = 0; i < 30; i++) {
                frames.add(Arrays.toString(frameOf(anim)));
                try { Thread.sleep(50); } catch (InterruptedException e) { }
            }
            Gui.press(Gui.button(d, "OK"));
        });
        Gui.choose(frame.aboutItem);
        assertFalse(shown[0].isShowing());
        assertTrue(frames.size() >= 3);
    }
}
