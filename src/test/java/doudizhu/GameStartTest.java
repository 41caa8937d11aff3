package doudizhu;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.SceneChange;
import unnamed.SoundMenu;
import unnamed.MusicPlayer;

public class GameStartTest
{
    @Test
    public void splashThenSoundChoiceThenMenu()
    {
        Emulator.start();
        Emulator.waitFor(SoundMenu.class);
        Emulator.press(-7);
        Emulator.waitFor(SceneChange.class);
        assertFalse(MusicPlayer.isEnabled());
        System.out.println("SIZE " + BaseScene.screenWidth + "x" + BaseScene.screenHeight);
    }
}
