package com.ellaza.enavi.ar.vector;

public class Vector3d
{
    public Vector3d()
    {

    }

    public Vector3d(double x, double y, double z)
    {
        set(x, y, z);
    }


    /**
     * 返回两个向量的xyz相对应数积之和
     * @param v1    Vector3d(x1,y1,z1)
     * @param v2    Vector3d(x2,y2,z2)
     * @return      x1*x2 + y1*y2 +z1*z2
     */
    public static double dot(Vector3d v1, Vector3d v2)
    {
        return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
    }


    /**
     * v1与v2相加,将结果保存于result
     * @param v1
     * @param v2
     * @param result
     */
    public static void add(Vector3d v1, Vector3d v2, Vector3d result)
    {
        result.set(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
    }


    /**
     * 两向量v1,v2的叉积,将结果保存于result
     * @param v1
     * @param v2
     * @param result
     */
    public static void cross(Vector3d v1, Vector3d v2, Vector3d result)
    {
        result.set(v1.y * v2.z - v1.z * v2.y, v1.z * v2.x - v1.x * v2.z, v1.x * v2.y - v1.y * v2.x);
    }


    /**
     * 相减,将结果保存于result
     * @param v1
     * @param v2
     * @param result
     */
    public static void subtract(Vector3d v1, Vector3d v2, Vector3d result)
    {
        result.set(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
    }


    /**
     * 计算v1绝对值最大的字段
     * @param v1
     * @return 返回int , 绝对值最大的字段是 x返回0,y返回1,z返回2
     */
    public static int maxAbsIndex(Vector3d v1)
    {
        // Ties and NaN fall through to a higher index: equal |x| and |y| never return 0, and
        // all-false comparisons return 2.
        int    index = 2;
        double ax = Math.abs(v1.x);
        double ay = Math.abs(v1.y);
        double az = Math.abs(v1.z);
        if (ax > ay)
        {
            if (ax > az)
            {
                index = 0;
            }
        }
        else
        {
            if (ay > az)
            {
                index = 1;
            }
        }
        return index;
    }


    /**
     * 计算一个垂直于v1的单位向量,将结果保存于result
     * @param v1
     * @param result
     */
    public static void perpendicular(Vector3d v1, Vector3d result)
    {
        // Picks the axis one before the largest component, wrapping x back to z. That unit axis is
        // never the dominant one, so the cross product is nonzero for any nonzero v1. Example:
        // (0,0,5) picks y, the cross gives (-5,0,0), and normalizing gives (-1,0,0).
        int index = maxAbsIndex(v1) - 1;
        if (index < 0)
        {
            index = 2;
        }

        result.setZero();
        result.setComponent(index, 1);
        // result may also be an operand here, because cross evaluates all three components before
        // set writes them.
        Vector3d.cross(v1, result, result);
        // A zero v1 leaves result at zero length, since normalize skips zero vectors.
        result.normalize();
    }

    public double x, y, z;

    public void setZero()
    {
        this.z = this.y = this.x = 0.0D;
    }


    /**
     * 给向量按比例放缩
     */
    public void scale(double s)
    {
        x *= s;
        y *= s;
        z *= s;
    }


    /**
     * 设置x y z字段的值
     */
    public void set(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    /**
     * 为x y z字段赋值
     * @param index x=0,y=1,z=2
     * @param s     值
     */
    public void setComponent(int index, double s)
    {
        // Any index other than 0 or 1, including negatives, writes z.
        if (index == 0)
        {
            this.x = s;
        }
        else if (index == 1)
        {
            this.y = s;
        }
        else
        {
            this.z = s;
        }
    }


    /**
     * 把另一个向量v 复制给本向量
     */
    public void copyFrom(Vector3d v)
    {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }


    /**
     * normalize the vector if not zero length
     */
    public void normalize()
    {
        double len = this.length();
        // A zero vector is left unchanged instead of being divided by zero.
        if (len != 0.0D)
        {
            this.scale(1.0D / len);
        }

    }


    public boolean isEqualTo(Vector3d v)
    {
        // Exact comparison with no tolerance; 0.0 equals -0.0, and a NaN component never compares
        // equal.
        return this.x == v.x && this.y == v.y && this.z == v.z;
    }


    /**
     * 获得向量的长度
     * @return  sqrt(x*x + y*y + z*z)  length >= 0
     */
    public double length()
    {

        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }


    /**
     * 向量x y z 三个分量绝对值之中最大的值
     * @return x y z 绝对值中最大的值 (max(|x|,|y|,|z|)
     */
    public double maxAbs()
    {

        return Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z)));
    }


    @Override
    public String toString()
    {
        // Always prints a sign and six decimals, so width 5 adds no padding. Example: 1.5 prints
        // +1.500000.
        return String.format("%+05f %+05f %+05f", this.x, this.y, this.z);
    }

}
