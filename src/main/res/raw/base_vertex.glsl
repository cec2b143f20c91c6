attribute vec4 vPosition;
attribute vec2 vCoord;
uniform mat4 vPositionMatrix;
varying vec2 aCoord;

void main() {
    gl_Position = vPositionMatrix * vPosition;
    aCoord = vCoord;
}
