/*
 * Creates directories and files under the external storage root and copies an input stream into a
 * new file there. SDPATH is fixed in the constructor with a trailing slash, and every name passed
 * in is appended to it directly. Paths are therefore relative, and a directory name must end with
 * a separator before a file name is joined to it.
 */
package nc.com.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nc.com.logic.MainService;

public class FileUtils {  
    private String SDPATH;  
      
    public String getSDPATH(){  
        return SDPATH;  
    }  
    public FileUtils(){  
        //得到当前外部存储设备的目录  
        // /SDCARD  
        SDPATH = Environment.getExternalStorageDirectory()+"/";  
    }  
      
    /** 
     * 在SD卡上创建文件  
     *  
     * @throws IOException 
     */  
    public File creatSDFile(String fileName) throws IOException{  
        // createNewFile leaves an existing file untouched and throws IOException if the parent
        // directory is absent.
        File file = new File(SDPATH+fileName);  
        file.createNewFile();  
        return file;  
    }  
      
    /** 
     * 在SD卡上创建目录  
     */  
    public File creatSDDir(String dirName){  
        File dir = new File(SDPATH+dirName);  
        dir.mkdir();  
        return dir;  
    }  
      
    /** 
     * 判断文件是否存在  
     */  
    public boolean isFileExist(String fileName){  
        File file = new File(SDPATH+fileName);  
        // A file that exists but cannot be written counts as absent.
        return file.exists()&&file.canWrite();  
    }  
    
    public boolean isSDCardExist(){
    	// This checks the shared cache directory, not SDPATH.
    	File file=new File(MainService.CACHE_DIR);
    	return file.exists()&&file.canWrite();
    }
    
    
    /** 
     * 将一个InputStream里面的数据写入到SD卡中  
     */  
    public File write2SDFromInput(String path,String fileName,InputStream input){  
        // The input stream is only read here; closing it is left to the caller.
        File file = null;  
        OutputStream output = null;  
        try{  
            // mkdir creates only the last path component, so parent directories must already
            // exist; an existing directory is left as it is.
            creatSDDir(path);          
            file = creatSDFile(path+fileName);  
            output = new FileOutputStream(file);  
            byte[] buffer = new byte[4*1024];  
            int temp;  
            while((temp=input.read(buffer))!=-1){  
                output.write(buffer, 0, temp);  
            }  
            output.flush();  
        }catch(Exception e){  
            // On any failure the partly written file is deleted and null is returned, so callers
            // treat null as failure.
            e.printStackTrace();  
            if (file != null) {
                file.delete();
            }
            file = null;
        }finally{  
            try{  
                output.close();  
            }catch(Exception e){  
                e.printStackTrace();  
            }  
        }  
        return file;  
    }  
}
