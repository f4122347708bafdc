package unnamed;

/**
 * Singleton holding 48 sound slots plus a main and a secondary music stream. Config flags 0 and 1
 * store whether sounds and music are enabled.
 */
public final class SoundManager
{
    public static SoundManager instance;

    public boolean silenced;
    public int currentTrack;
    public int nextTrack;
    public MusicTrack music;
    public MusicTrack secondaryMusic;
    public boolean disabled;
    public Poller[] sounds;
    public boolean secondaryPlaying;
    public boolean secondaryPaused;

    /**
     * Both branches scale by 0.4, so the result never depends on the recorder. For example, 0.7
     * gives 0.28.
     */
    public static float adjustVolume(final float n)
    {
        if (AudioRecorder.getInstance() != null && AudioRecorder.isActive())
        {
            return n * 0.4f;
        }
        return n * 0.4f;
    }

    public SoundManager()
    {
        disabled = false;
        sounds = new Poller[48];
        // -2 maps to music 14 in loadMusic, so the first load plays that track. The rotation of
        // unmapped tracks starts at 8.
        currentTrack = -2;
        nextTrack = 8;
        // The stored flags are read back and rewritten by loadSounds and loadMusic, which also
        // perform the initial loading.
        this.loadSounds(ConfigStore.get().isSet(0));
        this.loadMusic(ConfigStore.get().isSet(1));
    }

    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * The new id is stored before loadMusic runs, because loadMusic picks the music from
     * currentTrack. The same id restarts the main music instead of reloading it.
     */
    public final void setTrackId(final int currentTrack)
    {
        try
        {
            // Create a variable to flip track
            boolean flipTrack = false;
            // If SoundManager instance is not disabled
            if (!disabled)
            {
                // If the current track is not the same as the new one
                if (this.currentTrack != currentTrack)
                {
                    // The track changed, so the music must be reloaded
                    flipTrack = true;
                }
                // Assign the new track
                this.currentTrack = currentTrack;
                // If the track did not change
                if (!flipTrack)
                {
                    // Start playing music
                    startMusic();
                    // Clearing both flags lets startSecondaryMusic play again and lets
                    // stopSecondaryMusic pause again.
                    secondaryPaused = false;
                    secondaryPlaying = false;
                } else
                {
                    // Load music
                    loadMusic(ConfigStore.get().isSet(1));
                }
            }
        }
        catch (Exception ex)
        {
            // Log the exception
            Util.logException(ex);
        }
    }

    /**
     * Change volume for a specific sound
     *
     * @param index the index of the sound
     * @param volume the volume of the sound
     */
    public final void setSoundVolume(final int index, final float volume)
    {
        // If the sounds are disabled, then we do nothing
        if (this.disabled)
        {
            return;
        }
        // An index outside 0 to 47 throws and is only printed. An empty slot, left by disabled or
        // failed loading, is skipped. The volume is scaled by adjustVolume here.
        try
        {
            // Find the sound
            final Poller sound = this.sounds[index];
            // If the sound exists, we set the volume
            if (sound != null)
            {
                // Change the values of the poller
                sound.schedule(sound.getTime(), adjustVolume(volume));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the sound mapped to the given effect type.
     *
     * @param type the type of the sound effect
     * @param flag true for full volume, false for a quieter sound
     */
    public final void playSoundEffect(final int type, final boolean flag)
    {
        // Several types share a slot, and any type not listed falls back to slot 8.
        int sound;
        switch (type)
        {
            case 20:
                sound = 15;
                break;
            case 26:
                sound = 10;
                break;
            case 24:
                sound = 9;
                break;
            case 7:
                sound = 29;
                break;
            case 11:
                sound = 13;
                break;
            case 12:
                sound = 14;
                break;
            case 28:
                sound = 11;
                break;
            case 31:
                sound = 28;
                break;
            case 18:
                sound = 16;
                break;
            case 25:
                sound = 26;
                break;
            case 36:
                sound = 37;
                break;
            case 37:
                sound = 35;
                break;
            case 38:
                sound = 34;
                break;
            case 39:
                sound = 33;
                break;
            case 33:
                sound = 32;
                break;
            case 35:
                sound = 46;
                break;
            case 40:
                sound = 36;
                break;
            case 4:
                sound = 18;
                break;
            case 13:
            case 19:
                sound = 31;
                break;
            case 32:
                sound = 30;
                break;
            case 2:
                sound = 20;
                break;
            case 0:
                sound = 19;
                break;
            case 14:
            case 34:
                sound = 17;
                break;
            case 5:
            case 10:
            case 22:
            case 23:
            case 29:
                sound = 24;
                break;
            case 6:
            case 8:
                sound = 12;
                break;
            default:
                sound = 8;
        }
        float volume;
        // After adjustVolume these become 0.4 and 0.12.
        if (flag)
        {
            volume = 1.0f;
        } else
        {
            volume = 0.3f;
        }
        setSoundVolume(sound, volume);
    }

    /**
     * Plays a shield sound effect based on the item's active item id.
     *
     * @param item the item to play sound effect for
     */
    public final void playBattleSound(final Avatar item)
    {
        // Checks if item is shielded
        if (item.isShielded())
        {
            // Time-based chance to play the item-specific sound
            if (Util.now() % 100L > 70L)
            {
                // Get the active item id
                final int itemId = item.getActiveItemId();
                // Set the sound value
                int cacheKey;
                // Only reached when timeTick() % 100 is 71 to 99. Items 237 and 309 share slot 40.
                if (itemId == 237)
                {
                    cacheKey = 40;
                    setSoundVolume(cacheKey, 0.7f);
                    return;
                }
                if (itemId == 284)
                {
                    cacheKey = 41;
                    setSoundVolume(cacheKey, 0.7f);
                    return;
                }
                if (itemId == 309)
                {
                    cacheKey = 40;
                    setSoundVolume(cacheKey, 0.7f);
                    return;
                }
                if (itemId == 348)
                {
                    cacheKey = 43;
                    setSoundVolume(cacheKey, 0.7f);
                    return;
                }
                if (itemId == 570 || itemId == 703)
                {
                    cacheKey = 44;
                    setSoundVolume(cacheKey, 0.7f);
                    return;
                }
            }
            // Played when the tick check fails or the active item is none of those listed, so a
            // shielded avatar always triggers a sound. A null avatar throws here uncaught.
            playSound(45);
        }
    }

    /**
     * This method is responsible for loading sound files from the audio resources. It will also release all previous loaded sounds.
     *
     * @param enabled whether sounds are enabled
     */
    public final void loadSounds(final boolean enabled)
    {
        // The flag is stored and old sounds are released even when disabling, so false silences
        // every slot. A failure at one index ends the loop and leaves later slots null.
        try
        {
            // Get the current configuration
            final ConfigStore config = ConfigStore.get();
            // Store the sound setting
            config.setFlag(0, enabled);
            // Release all previous sounds
            releaseSounds();
            // If sounds are enabled
            if (enabled)
            {
                // Load the audio resources
                for (int i = 0; i < sounds.length; i++)
                {
                    // Read all the bytes of the resource and cache them
                    final byte[] data = Util.toByteArray(Util.openResource("sound/" + i).readAll());
                    // The sample is loaded from this cached file rather than the resource, so the
                    // save must come first.
                    FileStore.save("sound" + i, data, "mp3");
                    // Load the sound and create the sound object
                    sounds[i] = GlobalServices.inputManager.loadSample(Util.openFile(FileStore.getCacheDir() + "sound" + i + ".mp3"));
                }
            }
        }
        catch (Exception ex)
        {
            // Log any exceptions that occur
            Util.logException(ex);
        }
    }

    /**
     * Streams are only paused, not released, so startMusic can resume the main music.
     */
    public final void reset()
    {
        // Wrap everything in an exception handler
        try
        {
            // Pause the main music
            stopMusic();
            // Pause the secondary music
            stopSecondaryMusic();
        }
        catch (Exception ex)
        {
            // Log any exceptions in the console
            Util.logException(ex);
        }
    }

    /**
     * Plays the appropriate sound effect for the given card type.
     *
     * @param cardType The type of card that is being played.
     */
    public final void playCardSound(final int cardType)
    {
        // Silenced takes priority over the card type. The 0.7 volume becomes 0.28 after
        // adjustVolume.
        int sound;
        // A silenced manager always uses the same sound
        if (silenced)
        {
            sound = 37;
        } else if (cardType == 237 || cardType == 284 || cardType == 309)
        {
            sound = 39;
        } else if (cardType == 348 || cardType == 570 || cardType == 703)
        {
            sound = 42;
        } else
        {
            // Set sound to default value.
            sound = 3;
        }
        // Set the volume for the current sound.
        setSoundVolume(sound, 0.7f);
    }

    /**
     * Loads music into the music context. The music is loaded from resource files.
     *
     * @param isEnabled Whether music is enabled or not
     */
    public final void loadMusic(final boolean isEnabled)
    {
        // The flag is stored and current music released even when disabling, so false leaves both
        // streams null.
        try
        {
            // Obtain the ConfigStore instance
            final ConfigStore config = ConfigStore.get();
            // Set music flag
            config.setFlag(1, isEnabled);
            // Release current music
            releaseMusic();

            // Check if music is enabled
            if (isEnabled)
            {
                // Local variables
                int musicId = -1;
                int secondaryMusicId = -1;
                // Check which music to play
                switch (currentTrack)
                {
                    case -2:
                        musicId = 14;
                        break;
                    case -1:
                        musicId = 0;
                        break;
                    case 59:
                        musicId = 4;
                        break;
                    case 75:
                        musicId = 5;
                        break;
                    case 102:
                        musicId = 7;
                        break;
                    // Only the secondary stream is set here. musicId stays -1, so the rotation
                    // below still loads a main track too.
                    case 65:
                    case 66:
                        secondaryMusicId = 13;
                        break;
                    case 68:
                        musicId = 6;
                        break;
                    case 69:
                        musicId = 2;
                        break;
                    case 85:
                        musicId = 1;
                        break;
                    case 86:
                        musicId = 3;
                        break;
                }

                // Without a fixed track, rotate through tracks 8 to 12
                if (musicId == -1)
                {
                    // The rotation cycles 8, 9, 10, 11, 12 and then back to 8. For example,
                    // nextTrack 12 plays 12 and resets to 8.
                    musicId = nextTrack;
                    nextTrack++;
                    if (nextTrack > 12)
                    {
                        nextTrack = 8;
                    }
                }

                if (musicId >= 0)
                {
                    // Cache the music resource
                    final byte[] data = Util.toByteArray(Util.openResource("music/" + musicId).readAll());
                    FileStore.save("music" + musicId, data, "mp3");
                    // Load the music context
                    music = GlobalServices.inputManager.loadStream(Util.openFile(FileStore.getCacheDir() + "music" + musicId + ".mp3"));
                }

                // The secondary stream is only loaded here. It plays once startSecondaryMusic is
                // called.
                if (secondaryMusicId >= 0)
                {
                    // Cache the music resource
                    final byte[] secondaryData = Util.toByteArray(Util.openResource("music/" + secondaryMusicId).readAll());
                    FileStore.save("music" + secondaryMusicId, secondaryData, "mp3");
                    // Load the secondary music context
                    secondaryMusic = GlobalServices.inputManager.loadStream(Util.openFile(FileStore.getCacheDir() + "music" + secondaryMusicId + ".mp3"));
                }

                // Start the music
                this.startMusic();
            }
        }
        catch (Exception e)
        {
            // If an exception occured log it.
            Util.logException(e);
        }
    }

    /**
     * The paused flag makes this run once. Further calls do nothing until startSecondaryMusic
     * clears it.
     */
    public final void stopSecondaryMusic()
    {
        if (secondaryMusic != null && !secondaryPaused)
        {
            secondaryMusic.pause();
            secondaryPlaying = false;
            secondaryPaused = true;
        }
    }

    /**
     * setSoundVolume scales again, so this plays at 1.0 * 0.4 * 0.4 = 0.16.
     */
    public void playSound(final int type)
    {
        // Adjust the volume of the sound and set it.
        setSoundVolume(type, adjustVolume(1.0f));
    }

    /**
     * In this class only playCardSound reads this flag.
     */
    public final void setSilenced(final boolean silenced)
    {
        this.silenced = silenced;
    }

    /**
     * Slots are nulled so setSoundVolume skips them until the next load.
     */
    public void releaseSounds()
    {
        try
        {
            for (int i = 0; i < sounds.length; i++)
            {
                if (sounds[i] != null)
                {
                    sounds[i].perform();
                    sounds[i] = null;
                }
            }
        }
        catch (Exception ex)
        {
            Util.logException(ex);
        }
    }

    /**
     * Both fields are cleared, so startMusic does nothing until loadMusic runs again.
     */
    public void releaseMusic()
    {
        try
        {
            if (music != null)
            {
                music.release();
                music = null;
            }
            if (secondaryMusic != null)
            {
                secondaryMusic.release();
                secondaryMusic = null;
            }
        }
        catch (Exception ex)
        {
            Util.logException(ex);
        }
    }

    /**
     * The 0.5 volume is set directly and does not pass through adjustVolume.
     */
    public final void startMusic()
    {
        // if in disabled mode, do nothing
        if (disabled)
        {
            return;
        }
        try
        {
            // if music is null, do nothing
            if (music != null)
            {
                // Set volume and music loop
                music.setVolume(0.5f);
                music.setLooping(true);
                // Play the music
                music.play();
            }
        }
        catch (Exception ex)
        {
            // Catch and log any exceptions
            Util.logException(ex);
        }
    }

    /**
     * secondaryPlaying keeps play from being called on a stream that is already playing.
     */
    public final void startSecondaryMusic()
    {
        // Check for disabled mode
        if (disabled)
        {
            return;
        }
        try
        {
            // Check that the secondary music is not null and not already playing
            if (secondaryMusic != null && !secondaryPlaying)
            {
                // Set looping and play the secondary music
                secondaryMusic.setLooping(true);
                secondaryMusic.play();
                // Set the flags that track the playing state of the secondary music
                secondaryPlaying = true;
                secondaryPaused = false;
            }
        }
        catch (Exception ex)
        {
            // Catch and log any exceptions
            Util.logException(ex);
        }
    }

    /**
     * Unlike the other methods, this one has no try block, so a failing pause reaches the caller;
     * reset catches it.
     */
    public final void stopMusic()
    {
        // Pause the music
        if (music != null)
        {
            music.pause();
        }
    }
}
