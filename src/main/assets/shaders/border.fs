#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_imageSize;
uniform vec4 u_borderColor;
uniform float u_borderSize;

// Paints the image's outer u_borderSize pixels in u_borderColor.
void main() {
    vec2 pixel = v_texCoords * u_imageSize;
    vec2 edge = min(pixel, u_imageSize - pixel);
    if (min(edge.x, edge.y) < u_borderSize) {
        gl_FragColor = u_borderColor;
    } else {
        gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
    }
}
