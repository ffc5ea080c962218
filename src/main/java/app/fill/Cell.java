/*
 * A board cell drawn as two stacked images. The top image shows the filled or empty texture,
 * following the public filled flag, once updateDrawable runs.
 */
package app.fill;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Cell extends Group
{
	public int column;
	public int row;

	public int order;
	public int tag;
	

		public boolean filled=false;
	public boolean isPoint;
	public boolean locked=false;
	Texture filledTexture;
	Texture emptyTexture;
	private Image baseImage;
	private Image fillImage;
	
	/**
	 * empty is the empty look and full the filled look. The size is taken from empty.
	 */
	public Cell(Texture empty, Texture full, boolean point)
	{
		isPoint = point;
		tag = 0;

		baseImage = new Image(empty);
		// Both images start on the empty texture. Only the top one changes later, so the base
		// always keeps the empty look.
		fillImage = new Image(empty);

		filledTexture = full;
		
		emptyTexture = empty;

		addActor(baseImage);
		addActor(fillImage);
		setSize(baseImage.getWidth(), baseImage.getHeight());
	}


	/**
	 * Setting filled alone changes nothing on screen, so callers call this afterwards. Each call
	 * wraps the chosen texture in a new drawable.
	 */
	public void updateDrawable()
	{
		if (filled)
			fillImage.setDrawable(new TextureRegionDrawable(filledTexture));
		else
			fillImage.setDrawable(new TextureRegionDrawable(emptyTexture));
	}
}
