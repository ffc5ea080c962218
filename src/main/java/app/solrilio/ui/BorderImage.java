/*
 * Image actor that, while selected, draws itself through a border shader. The constructor reads
 * and compiles the vertex and fragment shaders, and shaderReady records whether the program
 * compiled; any loading failure leaves it false, so the image simply draws plainly. draw swaps the
 * shader into the batch, sets the size, color and width uniforms, draws the image, then restores
 * the batch's default shader. The row, column, direction and pegId fields are public state that
 * other code sets.
 */
package app.solrilio.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class  BorderImage extends Image {
    public int pegId = 0;
    String vertexShaderSource;
    String fragmentShaderSource;
    ShaderProgram shaderProgram;
    private boolean selected = false;
    boolean shaderReady = false;

    public int row = 0;
    public int column = 0;
    public int direction=-1;


    public boolean isSelected() {
        try {
            return selected;
        } catch (Exception e) {
            return false;
        }
    }

    public BorderImage(TextureRegion tileRegion) {
        super(tileRegion);
        // Load shaders
        try {
            vertexShaderSource = Gdx.files.internal("shaders/default.vs").readString();
            fragmentShaderSource = Gdx.files.internal("shaders/border.fs").readString();
            shaderProgram = new ShaderProgram(vertexShaderSource, fragmentShaderSource);

            if (shaderProgram.isCompiled()) {
                shaderReady = true;
            } else {
                shaderReady = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void setSelected(boolean b) {
        try {
            selected = b;
        } catch (Exception e) {

        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The uniforms are set after setShader, which binds the program, and give a yellow border
        // 5 units wide scaled to the actor's current size.
        if (selected && shaderReady) {
            // Set shader to the batch
            batch.setShader(shaderProgram);

            // Set shader uniforms
            shaderProgram.setUniformf("u_imageSize", new Vector2(getWidth(), getHeight()));
            shaderProgram.setUniformf("u_borderColor", Color.YELLOW);
            shaderProgram.setUniformf("u_borderSize", 5F);
        }

// Render Image with the shader applied
        super.draw(batch, parentAlpha);
        // Passing null returns the batch to its default shader so actors drawn afterwards get no
        // border.
        if (selected && shaderReady) {
            // Reset shader to the batch
            batch.setShader(null);
        }
    }
}
