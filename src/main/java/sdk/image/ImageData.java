/*
 * Holds one frame's raw bytes and its type byte IorT. Width, height and bytes per pixel are
 * static, so each construction resets them for every instance.
 */
package sdk.image;

// 图像数据结构 

public class ImageData {
	
	 public static int pixs;// 每个像素的字节数
     public byte IorT;
     // 宽高
     public static int width;
     public static int height; 
     public byte[] data = null;
    
     public ImageData(int w, int h, int p)
     {
             width = w;
             height = h;
             pixs = p;
            
             // Adds two bytes past the pixel area, so 384 by 288 at 2 bytes per pixel allocates
             // 221186.
             data = new byte[width*height*pixs + 2];
     }
    
     byte[] getData()
     {
             return data;
     }

}
