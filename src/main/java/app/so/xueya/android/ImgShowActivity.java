/*
 * Displays the bitmap held in the static ImgShowActivity.bitmap field and lets the user save it as
 * a JPEG under the external storage folder named by FileUtil.dirName. The field is shared state
 * that must be set before this activity starts, and onCreate only reads it. Taps on the image go
 * through onClick into the same btnClicked switch the buttons use.
 */
package app.so.xueya.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.TimeInfo;
import mitetra.rtiai.util.file.FileUtil;

//显示本地图片
public class ImgShowActivity extends BaseActivity implements View.OnClickListener{

	ImageView imageView;
	/**
	 * Set from outside before launch; when it is null, the save button does nothing.
	 */
	public static Bitmap bitmap = null;
	
	public void btnClicked(View v)
    {
	   	 switch(v.getId())
	   	 {
		   	 case R.id.btn_cancel:
		   	 {
		   		finish();
		   		break;
		     }
		   	 case R.id.btn_save:
		   	 {
		   		 if (bitmap != null)
		   		 {
		   			TimeInfo mtime = TimeInfo.now();
		   			// The name takes the form data_out_<date number>_<time string>, and .jpg is
		   			// appended when writing.
		   			String fileNameBase = "data_out_"+mtime.toDateNumber()+"_"+mtime.toTimeString();
		   			
		   			//SD卡不存在
		   			boolean havingSD = FileUtil.hasSdCard();
		   			if (!havingSD)
		   			{
		   				DialogUtil.showAlert(this,this.getResources().getString(R.string.app_name),"保存图片失败，请检查是否有sd卡:\r\n",null);
		   			}
		   			else
		   			{
		   					 //存在sd卡的情况
			   			     String sdDir = Environment.getExternalStorageDirectory().getPath();
			   			     String dirPath = sdDir+"/"+FileUtil.dirName;
			   			 	 File dir = new File(dirPath);
			   			 	 //文件夹不存在则创建
			   			 	 if (!dir.exists())
			   			 	 {
	   			 						// mkdir creates only the last folder level; the exists and
	   			 						// canWrite check below catches a failure here.
	   			 						dir.mkdir();
			   			 	 }
			   			 	 
			   			 	 boolean isWriteAvaiable = dir.exists() && dir.canWrite();
			   			 	 
	   			 			 if (isWriteAvaiable)
	   			 			 {			 		    
						 		    //存入文件
						 		    try
						 		    {
						 		    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
							   		    // Compressed in memory at JPEG quality 99, so a failure
							   		    // here or in the write is caught by the same try block and
							   		    // reported in a dialog.
							   		    bitmap.compress(Bitmap.CompressFormat.JPEG, 99, baos);
							   		    FileUtil.write(fileNameBase+".jpg",baos.toByteArray());
			
							   		    DialogUtil.showAlert(this,this.getResources().getString(R.string.app_name),"保存图片成功:\r\n"+dirPath+"/"+fileNameBase+".jpg",null);
						 		    }
	 					    		catch(Exception ex)
						 		    {
						 		    	 ex.printStackTrace();
						 		    	 DialogUtil.showAlert(this,this.getResources().getString(R.string.app_name),"保存图片失败，sd卡无法写入数据:\r\n",null);
						 		    }
	   			 			 }
	   			 			 else
	   			 			 {
	   			 				 DialogUtil.showAlert(this,this.getResources().getString(R.string.app_name),"保存图片失败，sd卡无法写入数据:\r\n",null);
	   			 			 }
		   			}
		   		 }
		   		 break;
		   	 }
		   	 default:
		   	 {
		   		 break;
		   	 }
	     }
    }
	
	@Override
	public void onClick(View v) {
		this.btnClicked(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_show_img);
		imageView = (ImageView)this.findViewById(R.id.img_show);
		
		imageView.setOnClickListener(this);
		
		//显示
		imageView.setImageBitmap(ImgShowActivity.bitmap);
	}
}
