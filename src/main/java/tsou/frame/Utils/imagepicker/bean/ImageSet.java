/*
 * A named group of images with a path, a cover item and its items; two groups are equal when both
 * path and name match ignoring case.
 */
package tsou.frame.Utils.imagepicker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片分组
 */
public class ImageSet implements Serializable {
    public String name;                   // 图片名字
    public String path;                   // 图片路径
    public ImageItem cover;               // 封面
    public List<ImageItem> imageItems;    // 图片集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageSet other = (ImageSet) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // A non-ImageSet argument makes the cast throw; the exception is caught and the check
        // falls back to identity comparison.
        return super.equals(o);
    }
}
