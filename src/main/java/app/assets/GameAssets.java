/*
 * Gathers the game's textures, sounds, skin, font and bird skeleton animations behind one lazily
 * created object that is itself an AssetManager. The private constructor sets up the batch and
 * skeleton renderer, queues the textures, skin and sounds, and then reads 17 bird atlas and
 * skeleton json pairs into two parallel lists. It finishes by building the font. Queued assets are
 * fetched through typed getters that pass the exact path to AssetManager.get, and birds are
 * reached through 1-based ids into the parallel lists. Further game modes queue their textures
 * later through the public load methods, and resetInstance clears the static reference so the next
 * getInstance call runs the whole constructor again.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Singleton asset store. The constructor only queues the textures, skin and sounds with the
 * AssetManager, and they can't be fetched with get() until update() or finishLoading() has
 * finished them. The bird atlases, their animation data, the batch, the skeleton renderer and
 * the font are built right away. They need a live GL context, so the first getInstance() call
 * must run on the render thread.
 */
public class GameAssets extends AssetManager {
    /**
     * Null until the first getInstance call, and null again after resetInstance.
     */
    private static GameAssets instance;
    /**
     * Created in initRenderer before anything is queued, and handed out by getBatch through the
     * singleton.
     */
    PolygonSpriteBatch batch;
    SkeletonRenderer skeletonRenderer;
    /**
     * Used only inside loadFont, which disposes it as soon as the font exists, so it must not
     * generate again after the constructor.
     */
    FreeTypeFontGenerator fontGenerator;
    /**
     * Generated once at size 64 in loadFont and returned as the same object by every getFont call.
     */
    BitmapFont font;

    /**
     * Public flags that this class only initializes to false; setting and reading them is left to
     * callers.
     */
    public boolean ready = false;
    public boolean initialized = false;
    /**
     * Raw list. Index i-1 holds the atlas read from file i, and only loadBirdAtlases adds to it.
     */
    ArrayList atlases;
    /**
     * Holds SkeletonData at the same index as its atlas in atlases, so id 3 reads index 2 in both
     * lists. createAnimation and createSprite cast entries back to SkeletonData.
     */
    ArrayList animations;

    /**
     * Queued assets are only registered here and load later through update() or finishLoading().
     * The bird atlases, skeleton data and font are read synchronously, so the constructor blocks
     * on that file reading and texture upload.
     */
    private GameAssets() {
        this.atlases = new ArrayList();
        this.animations = new ArrayList();
        // Runs before any queuing, so the batch and renderer exist even while the queued textures
        // are still loading.
        this.initRenderer();
        this.loadMenuTextures();
        this.loadPelvonexTextures();
        this.loadSolrilioTextures();
        this.loadSkin();
        this.loadSounds();
        // These atlases bypass the AssetManager queue, so bird skeletons can be created as soon as
        // the constructor returns, before any update() call.
        this.loadBirdAtlases();
        this.loadFont();
    }

    /**
     * If the constructor throws, for example on a missing atlas file, instance stays null and the
     * next call tries the whole build again. The null check and assignment are not synchronized,
     * so calls are expected from a single thread.
     */
    public static GameAssets getInstance() {
        if (instance == null) {
            instance = new GameAssets();
        }
        return instance;
    }

    /**
     * Reads each atlas and its json in turn, so the two lists grow in lockstep. A missing or
     * malformed file throws out of the constructor before later files are read.
     */
    private void loadBirdAtlases() {
        // The exclusive bound of 18 gives files 1 to 17, which matches the 1-based ids accepted by
        // createAnimation and createSprite.
        for (int i = 1; i < 18; i++) {
            TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("images/solrilio/play/birdold/" + i + ".atlas"));
            this.atlases.add(atlas);
            // SkeletonJson resolves attachments by region name in this one atlas, so each json
            // must be read with the atlas that has the same number.
            SkeletonJson skeletonJson = new SkeletonJson(atlas);
            // Each file gets its own value, passed to setScale before readSkeletonData reads the
            // json. Files 2 and 11 to 15 share one value, 5, 16 and 17 each have their own, and
            // every other file gets the last one. Adding a file past 17 means widening the loop and
            // choosing its value here.
            if (i == 2) {
                skeletonJson.setScale(0.2857143f);
            } else {
                if (i == 5) {
                    skeletonJson.setScale(0.46511626f);
                } else {
                    if (i == 11) {
                        skeletonJson.setScale(0.2857143f);
                    } else {
                        if (i == 12) {
                            skeletonJson.setScale(0.2857143f);
                        } else {
                            if (i == 13) {
                                skeletonJson.setScale(0.2857143f);
                            } else {
                                if (i == 14) {
                                    skeletonJson.setScale(0.2857143f);
                                } else {
                                    if (i == 15) {
                                        skeletonJson.setScale(0.2857143f);
                                    } else {
                                        if (i == 16) {
                                            skeletonJson.setScale(0.30769232f);
                                        } else {
                                            if (i == 17) {
                                                skeletonJson.setScale(0.25f);
                                            } else {
                                                // Falls through to here for files 1, 3, 4 and 6 to
                                                // 10.
                                                skeletonJson.setScale(0.44444445f);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The scale set above is applied to bone positions and attachment sizes while this
            // data is read. Calling setScale afterwards would not change data that has already
            // been read.
            SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("images/solrilio/play/birdold/" + i + ".json"));
            this.animations.add(skeletonData);
        }
    }

    /**
     * Only queues the textures. Each path string becomes the exact key that getTexture must later
     * pass, and any get() before loading finishes throws.
     */
    private void loadMenuTextures() {
        load("images/loading_text.png", Texture.class);
        load("images/menu_name.png", Texture.class);
        load("images/common/bg_footer.png", Texture.class);
        load("images/common/common_popup_bt_ok.png", Texture.class);
        load("images/menu/ordering_icon.png", Texture.class);
        load("images/menu/menu_toplogo.png", Texture.class);
        load("images/menu/menu_header_bg.png", Texture.class);
        load("images/menu/menu_item_bar.png", Texture.class);
        load("images/menu/menu_footer_bg.png", Texture.class);
        load("images/menu/menu_5star.png", Texture.class);
        load("images/menu/menu_hotgames_bg.png", Texture.class);
        load("images/menu/menu_white_bg.png", Texture.class);
        load("images/menu/menu_item_play1.png", Texture.class);
        load("images/menu/menu_item_play2.png", Texture.class);
        load("images/menu/menu_item_play3.png", Texture.class);
        load("images/menu/menu_item_play4.png", Texture.class);
        load("images/menu/menu_bg.png", Texture.class);
        load("images/menu/menu_btrate.png", Texture.class);
        load("images/menu/menu_btshare.png", Texture.class);
        load("images/menu/menu_btsoundoff.png", Texture.class);
        load("images/menu/menu_btsoundon.png", Texture.class);
        load("images/menu/menu_btsetting.png", Texture.class);
        load("images/menu/menu_bt_star.png", Texture.class);
        load("images/menu/menu_bt_play_black.png", Texture.class);
        load("images/menu/menu_bt_shop.png", Texture.class);
        load("images/menu/play_bt_tutorial.png", Texture.class);
        load("images/menu/menu_bar_bg.png", Texture.class);
        load("images/menu/menu_gold_bg.png", Texture.class);
        load("images/menu/menu_level_bg.png", Texture.class);
        load("images/menu/menu_bar.png", Texture.class);
        load("images/menu/menu_bt_play.png", Texture.class);
        load("images/menu/menu_ic_lv0.png", Texture.class);
        load("images/menu/menu_ic_lv1.png", Texture.class);
        load("images/menu/menu_ic_lv2.png", Texture.class);
        load("images/menu/menu_ic_lv3.png", Texture.class);
        load("images/menu/menu_ic_lv4.png", Texture.class);
        load("images/menu/menu_item_stage_bg.png", Texture.class);
        load("images/menu/menu_item_flag1.png", Texture.class);
        load("images/menu/menu_item_flag2.png", Texture.class);
        load("images/menu/menu_item_flag3.png", Texture.class);
        load("images/menu/menu_item_flag4.png", Texture.class);
        load("images/menu/fill_icon.png", Texture.class);
        load("images/menu/ic_connectnumbers.png", Texture.class);
        load("images/menu/ic_pelvonex.png", Texture.class);
        load("images/menu/ic_bird.png", Texture.class);
        load("images/level/level_bg.png", Texture.class);
        load("images/level/level_btback.png", Texture.class);
        load("images/level/level_btpause.png", Texture.class);
        load("images/level/level_ic_maze.png", Texture.class);
        load("images/level/level_ic_1stroke.png", Texture.class);
        load("images/level/level_ic_unblock.png", Texture.class);
        load("images/level/level_bt_home.png", Texture.class);
        load("images/level/level_bt_back.png", Texture.class);
        load("images/level/level_header_bar.png", Texture.class);
        load("images/shop/shop_bg.png", Texture.class);
        load("images/shop/shop_bt_close.png", Texture.class);
        load("images/shop/shop_coin.png", Texture.class);
        load("images/shop/shop_item_bg.png", Texture.class);
        load("images/shop/shop_price_bg.png", Texture.class);
        load("images/shop/shop_removeads.png", Texture.class);
        load("images/stage/stage_ic_locked.png", Texture.class);
        load("images/stage/stage_ic_unlock.png", Texture.class);
        load("images/stage/stage_ic_playing.png", Texture.class);
        load("images/stage/stage_bt_back.png", Texture.class);
        load("images/stage/stage_bt_next.png", Texture.class);

        // These play result textures sit directly under images/, not in a subfolder, so getTexture
        // needs the short path.
        load("images/play_btnext.png", Texture.class);
        load("images/play_light.png", Texture.class);
        load("images/play_star.png", Texture.class);
        load("images/play_winframe.png", Texture.class);

        load("images/ixletia/common/play_pause_resume.png", Texture.class);
        load("images/ixletia/common/play_pause_home.png", Texture.class);
        load("images/ixletia/common/play_pause_stage.png", Texture.class);
        load("images/ixletia/common/play_pause_close.png", Texture.class);
        load("images/ixletia/common/play_pause_bg.png", Texture.class);
        load("images/play/play_header.png", Texture.class);
        load("images/play/play_player.png", Texture.class);
        load("images/play/play_coin.png", Texture.class);
        load("images/play/play_hint.png", Texture.class);
        load("images/play/play_btback.png", Texture.class);
        load("images/play/play_btvideo.png", Texture.class);
        load("images/ixletia/play/refresh.png", Texture.class);
        load("images/ixletia/play/skip.png", Texture.class);
        load("images/ixletia/play/home.png", Texture.class);
        load("images/ixletia/common/popup_bg_rewarded.png", Texture.class);
        load("images/ixletia/common/popup_bgtext.png", Texture.class);
        load("images/ixletia/common/popup_header.png", Texture.class);
        load("images/ixletia/common/popup_btclose.png", Texture.class);
        load("images/win/win_bg.png", Texture.class);
        load("images/win/win_bt_home.png", Texture.class);
        load("images/win/win_bt_next.png", Texture.class);
        load("images/win/win_bt_replay.png", Texture.class);
        load("images/win/win_bt_video.png", Texture.class);
        load("images/win/win_coin.png", Texture.class);
        load("images/win/win_flag_bg.png", Texture.class);
        load("images/win/win_gold_bg.png", Texture.class);
        load("images/win/win_lights.png", Texture.class);
        load("images/win/win_rewarded_bg.png", Texture.class);
        load("images/win/win_stars.png", Texture.class);
        load("images/win/win_star1.png", Texture.class);
        load("images/win/win_star2.png", Texture.class);
        load("images/win/win_star3.png", Texture.class);
        load("images/over/over_star_lose.png", Texture.class);
        load("images/over/over_lights.png", Texture.class);
        load("images/over/over_bt_continue.png", Texture.class);
        load("images/over/over_bt_replay.png", Texture.class);
        load("images/win/lose_star1.png", Texture.class);
        load("images/win/lose_star2.png", Texture.class);
        load("images/win/lose_star3.png", Texture.class);
        load("images/ixletia/play/play_bg.png", Texture.class);
        load("images/ixletia/play/play_dragon.png", Texture.class);
        load("images/ixletia/play/play_circle.png", Texture.class);
        load("images/ixletia/common/play_arrow.png", Texture.class);
        load("images/ixletia/common/common_background.png", Texture.class);
        load("images/ixletia/common/common_popup_bg.png", Texture.class);
        load("images/common/common_popup_bg.png", Texture.class);
        load("images/ixletia/common/common_popup_bt_ok.png", Texture.class);
        load("images/ixletia/common/play_review_rate.png", Texture.class);
        load("images/ixletia/common/play_review_notnow.png", Texture.class);
        load("images/tutorial/bg.png", Texture.class);
        load("images/tutorial/hand.png", Texture.class);
        load("images/unblock/play_bt_home.png", Texture.class);
        load("images/unblock/play_bt_pause.png", Texture.class);
        load("images/unblock/play_bt_reset_header.png", Texture.class);
        load("images/unblock/play_header.png", Texture.class);
        load("images/unblock/play_bt_video.png", Texture.class);
        load("images/unblock/play_bt_previous.png", Texture.class);
        load("images/unblock/play_bt_reset.png", Texture.class);
        load("images/unblock/play_bt_hint.png", Texture.class);
        load("images/unblock/play_block1.png", Texture.class);
        load("images/unblock/play_block2.png", Texture.class);
        load("images/unblock/play_block3.png", Texture.class);
        load("images/unblock/play_block4.png", Texture.class);
        load("images/unblock/play_block5.png", Texture.class);
        load("images/unblock/play_bg_tile.png", Texture.class);
        load("images/unblock/play_bg_tile2.png", Texture.class);
        load("images/twozero/tutorial_guide.png", Texture.class);
        load("images/fill/play_cell_bg.png", Texture.class);
        load("images/ordering/play_cell_bg.png", Texture.class);
        load("images/ageofbuilding/floor.png", Texture.class);
        load("images/ageofbuilding/build1.png", Texture.class);
        load("images/ageofbuilding/build2.png", Texture.class);
        load("images/ageofbuilding/build3.png", Texture.class);
        load("images/ageofbuilding/build4.png", Texture.class);
        load("images/ageofbuilding/build5.png", Texture.class);
        load("images/ageofbuilding/build6.png", Texture.class);
        load("images/ageofbuilding/build7.png", Texture.class);
        load("images/ageofbuilding/build8.png", Texture.class);
        load("images/ageofbuilding/build9.png", Texture.class);
        load("images/ageofbuilding/build10.png", Texture.class);
        load("images/ageofbuilding/play_background.png", Texture.class);
        load("images/ageofbuilding/play_bt_home.png", Texture.class);
        load("images/ageofbuilding/play_bt_pause.png", Texture.class);
        load("images/ageofbuilding/play_bt_tutorial.png", Texture.class);
    }

    /**
     * SkinLoader looks for an atlas with the same base name next to the json,
     * images/menu_btsheet_atlat.atlas here, unless loader parameters name another. getSkin relies
     * on this exact json path.
     */
    private void loadSkin() {
        load("images/menu_btsheet_atlat.json", Skin.class);
    }

    /**
     * load() only queues and checks for type clashes, so missing sound files fail later in
     * update(), not in this try. An exception thrown here stops queuing at that line, so the
     * sounds after it are not queued and nothing is logged.
     */
    private void loadSounds() {
        try {
            // Queued as Music, so it is streamed and must be fetched with getMusic. getSound with
            // this path throws because the manager keys assets by type as well as path.
            load("sounds/music.mp3", Music.class);
            load("sounds/click.mp3", Sound.class);
            load("sounds/run.mp3", Sound.class);
            load("sounds/win.mp3", Sound.class);
            load("sounds/hitover.mp3", Sound.class);
            // Queuing the same path twice under the same type keeps one Sound object. The manager
            // raises its reference count to two when the second entry is processed.
            load("sounds/hitover.mp3", Sound.class);
            load("sounds/gameover.mp3", Sound.class);
            load("sounds/slide.mp3", Sound.class);
            load("sounds/add.mp3", Sound.class);
            load("sounds/show_star.mp3", Sound.class);
            load("sounds/solrilio/birdfly.mp3", Sound.class);
            load("sounds/solrilio/musicbird.wav", Sound.class);
            load("sounds/solrilio/birdflyall.wav", Sound.class);
            load("sounds/solrilio/winSfx.wav", Sound.class);
        } catch (Exception e) {
        }
    }

    /**
     * Clears only the static reference. Code still holding the old instance keeps using its
     * objects, and the next getInstance call builds and loads everything again.
     */
    public static void resetInstance() {
        instance = null;
    }


    /**
     * FreeType rasterizes the glyphs into the font's own texture pages while generateFont runs.
     * With the default parameters that is the default character set at 64 pixels.
     */
    private void loadFont() {
        fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/AlegreyaSans-Black.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = 64;

        font = fontGenerator.generateFont(fontParameter);
        // The generated BitmapFont no longer needs the generator, so freeing its native face here
        // leaves the font usable.
        fontGenerator.dispose();
    }

    /**
     * Both objects need a live GL context, which is why this runs first in the constructor.
     */
    private void initRenderer() {
        this.skeletonRenderer = new SkeletonRenderer();
        // With premultiplied alpha on, the renderer blends with a source factor of ONE, so the
        // bird atlas images are expected to carry premultiplied colour.
        skeletonRenderer.setPremultipliedAlpha(true);
        // A PolygonSpriteBatch is used because SkeletonRenderer can draw mesh attachments only
        // through a polygon batch.
        this.batch = new PolygonSpriteBatch();
    }


    public void unloadIxrilioTextures() {

    }

    public void unloadWoodyAssets() {
    }

    public void unloadHexaTextures() {

    }

    /**
     * Queues the textures on demand after construction, so callers must run update() or
     * finishLoading() before fetching them.
     */
    public void loadWoodyAssets() {
        load("images/woody/woody_bg.png", Texture.class);
        load("images/woody/woody_footer1.png", Texture.class);
        load("images/woody/woody_footer2.png", Texture.class);
        load("images/woody/play_header_bg.png", Texture.class);
        load("images/woody/header_score.png", Texture.class);
        load("images/woody/woody_bt_pause.png", Texture.class);
        load("images/woody/play_frame.png", Texture.class);
        load("images/woody/woody_shape_bg.png", Texture.class);
        load("images/woody/play_tile.png", Texture.class);
        load("images/woody/play_cell.png", Texture.class);
        // loadHexaTextures also queues these two hexa paths. After both calls, each path has one
        // texture with a reference count of two.
        load("images/hexa/hexa_bt_home.png", Texture.class);
        load("images/hexa/hexa_bar.png", Texture.class);
        // The only sound queued outside loadSounds, so getSound("sounds/fit.mp3") works only after
        // this method has run and loading has finished.
        load("sounds/fit.mp3", Sound.class);
    }

    /**
     * Queue-only like the other mode loaders. Calling it again queues every path again and raises
     * each reference count instead of loading copies.
     */
    public void loadHexaTextures() {
        load("images/hexa/hexa_bg.png", Texture.class);
        load("images/hexa/hexa_footer1.png", Texture.class);
        load("images/hexa/hexa_footer2.png", Texture.class);
        load("images/hexa/hexa_header_bg.png", Texture.class);
        load("images/hexa/hexa_bt_home.png", Texture.class);
        load("images/hexa/hexa_bt_pause.png", Texture.class);
        load("images/hexa/hexa_bar.png", Texture.class);
        load("images/hexa/hexa_bt_skip.png", Texture.class);
        load("images/hexa/hexa_bt_refresh.png", Texture.class);
        load("images/hexa/hexa_bt_back.png", Texture.class);
        load("images/hexa/hexa_tile.png", Texture.class);
        load("images/hexa/hexa_tile0.png", Texture.class);
        load("images/hexa/hexa_item1.png", Texture.class);
        load("images/hexa/hexa_item2.png", Texture.class);
        load("images/hexa/hexa_item3.png", Texture.class);
        load("images/hexa/hexa_item4.png", Texture.class);
        load("images/hexa/hexa_item5.png", Texture.class);
    }

    /**
     * Textures queued here are not available from getTexture until the manager has finished
     * loading them.
     */
    public void loadVellaroTextures() {
        load("images/vellaro/vellaro_bg.png", Texture.class);
        load("images/vellaro/vellaro_footer1.png", Texture.class);
        load("images/vellaro/vellaro_footer2.png", Texture.class);
        load("images/vellaro/vellaro_header.png", Texture.class);
        load("images/vellaro/vellaro_bt_home.png", Texture.class);
        load("images/vellaro/vellaro_bt_pause.png", Texture.class);
        load("images/vellaro/vellaro_bar.png", Texture.class);
        load("images/vellaro/vellaro_bt_hint.png", Texture.class);
        load("images/vellaro/vellaro_bt_reset.png", Texture.class);
        load("images/vellaro/vellaro_bt_next.png", Texture.class);
        load("images/vellaro/vellaro_tile1.png", Texture.class);
        load("images/vellaro/vellaro_tile2.png", Texture.class);
        load("images/vellaro/vellaro_item1.png", Texture.class);
        load("images/vellaro/vellaro_item2.png", Texture.class);
        load("images/vellaro/vellaro_item3.png", Texture.class);
        load("images/vellaro/vellaro_item4.png", Texture.class);
        load("images/vellaro/vellaro_item5.png", Texture.class);
        load("images/vellaro/vellaro_item6.png", Texture.class);
    }

    public void unloadVellaroTextures() {

    }

    /**
     * Same queue-then-load rule as the other mode loaders. Each call adds one reference per path.
     */
    public void loadIxrilioTextures() {
        load("images/ixrilio/ixrilio_bg.png", Texture.class);
        load("images/ixrilio/ixrilio_footer.png", Texture.class);
        load("images/ixrilio/ixrilio_header.png", Texture.class);
        load("images/ixrilio/ixrilio_bt_home.png", Texture.class);
        load("images/ixrilio/ixrilio_bt_pause.png", Texture.class);
        load("images/ixrilio/ixrilio_shape_bg.png", Texture.class);
        load("images/ixrilio/ixrilio_frame.png", Texture.class);
        load("images/ixrilio/ixrilio_tile.png", Texture.class);
        load("images/ixrilio/ixrilio_item1.png", Texture.class);
        load("images/ixrilio/ixrilio_item2.png", Texture.class);
        load("images/ixrilio/ixrilio_item3.png", Texture.class);
        load("images/ixrilio/ixrilio_item4.png", Texture.class);
        load("images/ixrilio/ixrilio_item5.png", Texture.class);
        load("images/ixrilio/ixrilio_item6.png", Texture.class);
        load("images/ixrilio/ixrilio_item7.png", Texture.class);
    }

    /**
     * id is 1-based, from 1 to 17. 0 or 18 throws IndexOutOfBoundsException. Each call makes a new
     * AnimationStateData and AnimationState over the shared SkeletonData for that id, so two
     * animations of the same bird keep separate state.
     */
    public AnimationState createAnimation(int id) {
        // The cast is needed because animations is a raw list. Id 1 maps to index 0 and id 17 to
        // index 16.
        SkeletonData skeletonData = (SkeletonData) this.animations.get(id - 1);
        AnimationState animation = new AnimationState(new AnimationStateData(skeletonData));
        // Starts the "nghi" animation looping on track 0. Every bird json must define an animation
        // with that name, or setAnimation throws IllegalArgumentException.
        animation.setAnimation(0, "nghi", true);
        // A time scale of 1 plays at authored speed. The state is not tied to any Skeleton, so the
        // caller updates it and applies it to a Skeleton from createSprite with the same id.
        animation.setTimeScale(1f);
        return animation;
    }

    public PolygonSpriteBatch getBatch() {
        // Reads through getInstance rather than this. On the live singleton both are the same
        // object, but after resetInstance an older instance would build and return the new
        // instance's batch.
        return GameAssets.getInstance().batch;
    }

    public BitmapFont getFont() {
        // Returns the shared font itself, so changes to its scale or colour are seen by every
        // caller.
        return this.font;
    }

    public Music getMusic(String name) {
        // Throws GdxRuntimeException if the path was not queued as Music or has not finished
        // loading.
        return this.get(name, Music.class);
    }

    /**
     * Same 1-based id rule as createAnimation. Each sprite gets its own Skeleton over the shared
     * SkeletonData.
     */
    public Skeleton createSprite(int id) {
        // Each new Skeleton starts in setup pose, with sizes already scaled by the value chosen
        // for its file in loadBirdAtlases.
        SkeletonData skeletonData = (SkeletonData) this.animations.get(id - 1);
        return new Skeleton(skeletonData);
    }

    public SkeletonRenderer getSkeletonRenderer() {
        // Same access through getInstance as getBatch, with the same result after resetInstance.
        return GameAssets.getInstance().skeletonRenderer;
    }

    public Skin getSkin() {
        // The path must match loadSkin exactly, and the call throws until the skin and its atlas
        // have finished loading.
        return this.get("images/menu_btsheet_atlat.json", Skin.class);
    }

    public Sound getSound(String name) {
        // Throws if the path was queued as Music, as sounds/music.mp3 is, or if loading has not
        // finished.
        return this.get(name, Sound.class);
    }

    /**
     * The path must match a load() call character for character. The same file name under
     * different folders counts as a separate asset, for example images/common/common_popup_bg.png
     * and images/ixletia/common/common_popup_bg.png.
     */
    public Texture getTexture(String name) {
        return this.get(name, Texture.class);
    }

    /**
     * Called from the constructor and also public. Missing files are reported later by update(),
     * so this catch only sees queue-time errors and logs their message under the APPCHECKCM tag.
     */
    public void loadSolrilioTextures() {
        try {
            load("images/solrilio/common/common_popup_bg.png", Texture.class);
            load("images/solrilio/common/popup_bg_text.png", Texture.class);
            load("images/solrilio/common/common_popup_bt_ok.png", Texture.class);
            load("images/solrilio/common/btwatch.png", Texture.class);
            load("images/solrilio/common/settings_header.png", Texture.class);
            load("images/solrilio/common/settings_btclose.png", Texture.class);
            load("images/solrilio/play/bthome.png", Texture.class);
            load("images/solrilio/play/btrefresh.png", Texture.class);
            load("images/solrilio/play/btadd.png", Texture.class);
            load("images/solrilio/play/btshop.png", Texture.class);
            load("images/solrilio/play/btshuffle.png", Texture.class);
            load("images/solrilio/play/btback.png", Texture.class);
            load("images/solrilio/play/btskip.png", Texture.class);
            load("images/solrilio/play/header.png", Texture.class);
            load("images/solrilio/play/wood_right.png", Texture.class);
            load("images/solrilio/play/wood_left.png", Texture.class);
            load("images/solrilio/win/btnext.png", Texture.class);
            load("images/solrilio/win/frame.png", Texture.class);
            load("images/solrilio/win/sticker.png", Texture.class);
            load("images/solrilio/win/lights.png", Texture.class);
            load("images/solrilio/win/star1.png", Texture.class);
            load("images/solrilio/win/star2.png", Texture.class);
            load("images/solrilio/win/bg_gold.png", Texture.class);
            load("images/solrilio/win/coin.png", Texture.class);
            load("images/solrilio/win/feather.png", Texture.class);
            load("images/solrilio/win/branch.png", Texture.class);
            load("images/solrilio/win/circle.png", Texture.class);
            load("images/solrilio/menu/bgr_menu.png", Texture.class);
            load("images/solrilio/menu/play.png", Texture.class);
            load("images/solrilio/menu/bt_settings.png", Texture.class);
            load("images/solrilio/menu/bt_share.png", Texture.class);
            load("images/solrilio/menu/menu_tree.png", Texture.class);
            load("images/solrilio/menu/menu_leaves.png", Texture.class);
            load("images/solrilio/menu/menu_branch.png", Texture.class);
            load("images/solrilio/menu/menu_cloud.png", Texture.class);
            load("images/solrilio/tutorial/hand.png", Texture.class);
            load("images/solrilio/tutorial/yes.png", Texture.class);
            load("images/solrilio/tutorial/no.png", Texture.class);
            // This path starts with img/ rather than images/, so getTexture needs "img/lbird.png"
            // exactly.
            load("img/lbird.png",Texture.class);
        } catch (Exception e) {
            Gdx.app.log("APPCHECKCM", e.getMessage());
        }
    }

    /**
     * Also run by the constructor. Calling it again queues each path a second time and raises its
     * reference count to two.
     */
    public void loadPelvonexTextures() {
        load("images/pelvonex/play_bg.png", Texture.class);
        load("images/pelvonex/play_header_bg.png", Texture.class);
        load("images/pelvonex/play_footer_bg.png", Texture.class);
        load("images/pelvonex/play_tube.png", Texture.class);
        load("images/pelvonex/play_item1.png", Texture.class);
        load("images/pelvonex/play_item2.png", Texture.class);
        load("images/pelvonex/play_item3.png", Texture.class);
        load("images/pelvonex/play_item4.png", Texture.class);
        load("images/pelvonex/play_item5.png", Texture.class);
        load("images/pelvonex/play_item6.png", Texture.class);
        load("images/pelvonex/play_item7.png", Texture.class);
        load("images/pelvonex/play_item8.png", Texture.class);
        load("images/pelvonex/play_item9.png", Texture.class);
        load("images/pelvonex/play_item10.png", Texture.class);
        load("images/pelvonex/play_item11.png", Texture.class);
        load("images/pelvonex/play_bt_previous.png", Texture.class);
        load("images/pelvonex/play_bt_hint.png", Texture.class);
        load("images/pelvonex/play_bt_reset.png", Texture.class);
        load("images/pelvonex/play_bt_home.png", Texture.class);
        load("images/pelvonex/play_bt_pause.png", Texture.class);
        load("images/pelvonex/play_bt_refresh.png", Texture.class);
        load("images/pelvonex/play_bt_skip.png", Texture.class);

    }
}
