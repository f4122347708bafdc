/*
 * Mutable three-component float vector. add, cross, mul, normalize, project, scale, set and sub
 * all rewrite this instance through set and return it, so calls chain, and callers must copy first
 * if the original has to survive. mul and project read a libGDX Matrix4, whose val array is
 * column-major, so val[0], val[4], val[8] and val[12] form its first row.
 */
package unnamed;

import com.badlogic.gdx.math.Matrix4;

import java.io.Serializable;

public class Vector3
implements Serializable {
    /**
     * These constants are ordinary mutable instances. Calling a mutating method on one changes it
     * for every user.
     */
    public static final Vector3 X_AXIS = new Vector3(1.0f, 0.0f, 0.0f);
    public static final Vector3 Y_AXIS = new Vector3(0.0f, 1.0f, 0.0f);
    public static final Vector3 Z_AXIS = new Vector3(0.0f, 0.0f, 1.0f);
    public static final Vector3 ZERO = new Vector3(0.0f, 0.0f, 0.0f);
    public static final Matrix4 TMP_MATRIX = new Matrix4();
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.set(x, y, z);
    }

    public Vector3 add(float x, float y, float z) {
        return this.set(this.x + x, this.y + y, this.z + z);
    }

    public Vector3 add(Vector3 other) {
        return this.add(other.x, other.y, other.z);
    }

    public Vector3 cross(float x, float y, float z) {
        // Computes this × (x, y, z). For (1,0,0) × (0,1,0) the components are 0·0−0·1, 0·0−1·0 and
        // 1·1−0·0, giving (0,0,1). All three use the old components because set receives them
        // before it assigns.
        return this.set(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
    }

    public Vector3 cross(Vector3 other) {
        return this.set(this.y * other.z - this.z * other.y, this.z * other.x - this.x * other.z, this.x * other.y - this.y * other.x);
    }

    public float dot(Vector3 vector) {
        return this.x * vector.x + this.y * vector.y + this.z * vector.z;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        Vector3 other = (Vector3)obj;
        // Components are compared through FloatBits.toBits rather than ==. hashCode uses the same
        // values, so equal vectors hash alike.
        if (FloatBits.toBits(this.x) != FloatBits.toBits(other.x)) {
            return false;
        }
        if (FloatBits.toBits(this.y) != FloatBits.toBits(other.y)) {
            return false;
        }
        return FloatBits.toBits(this.z) == FloatBits.toBits(other.z);
    }

    public float lengthSquared() {
        return this.x * this.x + this.y * this.y + this.z * this.z;
    }

    public Vector3 mul(Matrix4 mat) {
        // Affine transform: the fourth matrix row is ignored and w is taken as 1, so the
        // translation in val[12] to val[14] is added. An identity matrix with val[12] = 5 turns
        // (1,2,3) into (6,2,3).
        float[] val = mat.val;
        float l_mat_m00 = val[0];
        float l_mat_m01 = val[4];
        float l_mat_m02 = val[8];
        float l_mat_m03 = val[12];
        float l_mat_m10 = val[1];
        float l_mat_m11 = val[5];
        float l_mat_m12 = val[9];
        float l_mat_m13 = val[13];
        float l_mat_m20 = val[2];
        float l_mat_m21 = val[6];
        float l_mat_m22 = val[10];
        float l_mat_m23 = val[14];
        return this.set(l_mat_m00 * this.x + l_mat_m01 * this.y + l_mat_m02 * this.z + l_mat_m03, l_mat_m10 * this.x + l_mat_m11 * this.y + l_mat_m12 * this.z + l_mat_m13, this.x * l_mat_m20 + this.y * l_mat_m21 + this.z * l_mat_m22 + l_mat_m23);
    }

    public Vector3 normalize() {
        float len = this.lengthSquared();
        // A squared length of 0 (zero vector) or 1 (already unit length) returns the vector
        // unchanged, which avoids dividing by zero and an unneeded sqrt. (3,4,0) has 25 and is
        // scaled by 1/5 to (0.6,0.8,0).
        if (len != 0.0f && len != 1.0f) {
            return this.scale(1.0f / (float)Math.sqrt(len));
        }
        return this;
    }

    @Override
    public int hashCode() {
        int result = 31 + FloatBits.toBits(this.x);
        result = 31 * result + FloatBits.toBits(this.y);
        result = 31 * result + FloatBits.toBits(this.z);
        return result;
    }

    public Vector3 project(Matrix4 mat) {
        float[] val = mat.val;
        float l_mat_m00 = val[0];
        float l_mat_m01 = val[4];
        float l_mat_m02 = val[8];
        float l_mat_m03 = val[12];
        float l_mat_m10 = val[1];
        float l_mat_m11 = val[5];
        float l_mat_m12 = val[9];
        float l_mat_m13 = val[13];
        float l_mat_m20 = val[2];
        float l_mat_m21 = val[6];
        float l_mat_m22 = val[10];
        float l_mat_m23 = val[14];
        float l_mat_m30 = val[3];
        float l_mat_m31 = val[7];
        float l_mat_m32 = val[11];
        float l_mat_m33 = val[15];
        // Perspective divide: the reciprocal of the fourth row dotted with (x, y, z, 1) scales all
        // three results. Under float rules, a zero denominator makes them infinite or NaN.
        float l_w = 1.0f / (l_mat_m30 * this.x + l_mat_m31 * this.y + l_mat_m32 * this.z + l_mat_m33);
        return this.set((l_mat_m00 * this.x + l_mat_m01 * this.y + l_mat_m02 * this.z + l_mat_m03) * l_w, (l_mat_m10 * this.x + l_mat_m11 * this.y + l_mat_m12 * this.z + l_mat_m13) * l_w, (this.x * l_mat_m20 + this.y * l_mat_m21 + this.z * l_mat_m22 + l_mat_m23) * l_w);
    }

    public Vector3 scale(float scalar) {
        return this.set(this.x * scalar, this.y * scalar, this.z * scalar);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 vector) {
        return this.set(vector.x, vector.y, vector.z);
    }

    public Vector3 sub(float x, float y, float z) {
        return this.set(this.x - x, this.y - y, this.z - z);
    }

    public Vector3 sub(Vector3 other) {
        return this.sub(other.x, other.y, other.z);
    }

    @Override
    public String toString() {
        return "(" + this.x + "," + this.y + "," + this.z + ")";
    }

    /**
     * The no-argument constructor leaves all three components at 0.
     */
    public Vector3() {
    }
}
