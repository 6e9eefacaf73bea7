package drasavio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

	 /** A class to create Windows Link Files */
	 
	public class WindowsShortcut {
		
		/**
		 * The link is assembled back to front in this 1024-byte buffer, and the finished file is
		 * answer[offset..1023].
		 */
		private byte answer[];
		/**
		 * This is the index of the first valid byte. It starts at 1024, meaning empty, and every
		 * write moves it down.
		 */
		private int offset;
		private byte buf[];
		private ByteArrayOutputStream bytestream;
		
		/** 
		 * Constructor which creates a file using default values as indicated
		 * @param fulllinkpath The full path of the filename to create
		 * @param fulltargetpath The full path of the filename to link to
		 * @param arguments The command line which will be passed to the file when it is executed, no arguments if null
		 * @param workingdirectory The full path of the directory to use as the current working directory when the file is run, no directory if null
		 * @param iconfile The path of the file where the icon is kept, no icon if null
		 */
		
		public WindowsShortcut(String fulllinkpath,String fulltargetpath,String arguments,String workingdirectory,String iconfile) throws IOException {
			
			answer =new byte[1024];
			offset=1024;
			// This is scratch space for the fixed fields. Eight bytes is the longest chunk written
			// at once.
			buf=new byte[8];
			bytestream=new ByteArrayOutputStream(125);
			
			// The whole link is built in memory before any directory or file is touched.
			buildLink(fulltargetpath,arguments,workingdirectory,fulllinkpath,iconfile);
			File linkfile = new File(fulllinkpath);
			mkpath(linkfile);
			writeFile(linkfile);
		}

		/**
		 * Builds the completed byte array for the link file.
		 * The buffer is filled from its end, so the parts are written from the last one back to the first.
		 */
		private final void buildLink(String fulltargetpath,String arguments,String workingdirectory,String fulllinkpath,String iconfile) throws IOException  {
		
			int tmp;
			
			// Terminating block
			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			// The buffer fills backward, so in the file the optional strings read: relative path,
			// working directory, arguments, icon.
			if (iconfile != null) {
				int iconfilelen=write(iconfile);
				// The length is written after its string, so in the file it lands in front of it.
				writeBackward(iconfilelen,2);
			}
			if (arguments != null) {
				int argumentslength=write(arguments);
				writeBackward(argumentslength,2);
			}
			if (workingdirectory != null) {
				int tplength=write(workingdirectory);
				writeBackward(tplength,2);
			}
			File destf=new File(fulltargetpath);
			File linkf=new File(fulllinkpath);
			// Both paths must have a parent directory. A null result means there is no shared
			// root, and the relative path and its flag are left out.
			String rp=getRelativePath(linkf.getParent(),destf.getParent());
			if (rp!=null) {
				if (rp.length()>0) {
					rp=rp+File.separator+destf.getName();
				} else {
					rp=destf.getName();
				}
				int rplen=write(rp);
				writeBackward(rplen,2);
			}
			
			// Local path with its terminating nul, followed by an empty common path suffix
			int postfileoff=offset;
			// postfileoff is taken before this byte, so it marks the end of the location info.
			buf[0]=0;write(buf,0,1);
			int finalpathoff=offset;
			buf[0]=0;write(buf,0,1);
				write(fulltargetpath);
			int localpathoff=offset;
			// This nul sits at byte 16 of the volume ID block, directly before the local path.
			buf[0]=0;write(buf,0,1);

			/*
			 * volume ID and file info
			 */

			buf[0]=16;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			buf[0]=3;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);

			// Size of the volume ID block
			int voltablen=localpathoff-offset+4;
			// The size counts three 4-byte fields, the nul and this size field: 12 + 1 + 4 = 17.
			writeBackward(voltablen,4);

			// Offsets are relative to the start of the 28 byte location info header
			int fileinfooff=offset-28;
			// The header is seven 4-byte fields. After the six written below plus the size at 114,
			// offset equals fileinfooff, so adding a field means changing the 28.
			tmp=finalpathoff-fileinfooff;
			writeBackward(tmp,4);
			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			tmp=localpathoff-fileinfooff;
			writeBackward(tmp,4);

			/*
			 * Location info header
			 */

			buf[0]=28;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			buf[0]=1;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			buf[0]=28;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			tmp=postfileoff-fileinfooff;
			writeBackward(tmp,4);

			/*
			 * Shell link header, from its last field back to its size of 76 bytes
	 		 */

			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;buf[4]=0;buf[5]=0;buf[6]=0;buf[7]=0;write(buf,0,8);
			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			buf[0]=1;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			// File.length() gives 0 for a missing target, and the cast keeps only the low 32 bits.
			int filelen=(int)destf.length();
			writeBackward(filelen,4);
			buf[0]=0;buf[1]=0;buf[2]=0;buf[3]=0;buf[4]=0;buf[5]=0;buf[6]=0;buf[7]=0;write(buf,0,8);
			// buf still holds the eight zeros set on the line above.
			write(buf,0,8);
			write(buf,0,8);
			buf[0]=32;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			int flags=2;
			
			// Mark the optional parts that are present
			if (rp != null) flags+=8;
			if (workingdirectory != null) flags+=16;
			if (arguments != null) flags+=32;
			if (iconfile != null) flags+=64;
			writeBackward(flags,4);
			buf[0]=-64;buf[1]=0;buf[2]=0;buf[3]=0;buf[4]=0;buf[5]=0;buf[6]=0;buf[7]=70;write(buf,0,8);
			buf[0]=1;buf[1]=20;buf[2]=2;buf[3]=0;buf[4]=0;buf[5]=0;buf[6]=0;buf[7]=0;write(buf,0,8);
			buf[0]=76;buf[1]=0;buf[2]=0;buf[3]=0;write(buf,0,4);
			bytestream.close();
		}
		/**
		 * Internal method to write bytes of data.
		 * @param source The array containing the data to write
		 * @param srcoffset The offset within the array of the first byte to write
		 * @param length The number of bytes to write
		 * @return The number of bytes successfully written
		 */
		private final int write(byte[] source, int srcoffset, int length) {
			// Return the length actually written
			int newoffset=offset-length;
			// When the data does not fit, its leading bytes are dropped and only the tail is kept.
			// For example, offset 3 and length 5 give newoffset -2, so the last 3 bytes go to
			// answer[0..2] and 3 is returned.
			if (newoffset<0) {
				length=length+newoffset;
				srcoffset=srcoffset-newoffset;
				newoffset=0;
			}
			int atbuff=newoffset;
			int atsrc=srcoffset;
			for (int i=0;i<length;i++) {
				answer[atbuff]=source[atsrc];
				atbuff++;
				atsrc++;
			}
			offset=newoffset;
			return length;
		}

		/**
		 * Internal method to write a data file.  In Java strings are unicode based internally.  They must be converted to a byte array in order to be written out
		 * @param text The string to be converted and written
		 * @return The number of bytes successfully written
		 */
		private final int write(String text) throws IOException {
			// The text is encoded with the platform default charset. The return value is the
			// encoded byte count, which callers store as the length prefix.
			OutputStreamWriter writeout=new OutputStreamWriter(bytestream);
			writeout.write(text,0,text.length());
			// Closing the writer flushes it. Closing a ByteArrayOutputStream has no effect, so
			// bytestream stays usable after reset().
			writeout.close();
			byte[] bytes = bytestream.toByteArray();
			bytestream.reset();
			return write(bytes,0,bytes.length);
		}

		/**
		 * Internal method to write out a single byte.
		 * @param abyte The byte to be written
		 * @return 1 if the byte was written or 0 if the buffer was full
		 */
		private final int write(byte abyte) {
			int rc=0;
			if (offset>0) {
				offset--;
				answer[offset]=abyte;
				rc=1;
			}
			return rc;
		}

		/**
		 * Writes an integer as up to four bytes to the buffer.
		 * The first byte written is the least significant.
		 * @param value The value to be converted and written
		 * @param length The number of bytes to write
		 * @return The number of bytes successfully written
		 */
		private final int writeForward(int value, int length) {
			int rc=0;
			// Each byte is placed in front of the previous one, so in the file the most
			// significant byte comes first: 300 with length 2 reads 1, 44.
			for (int i=0;i<length && i<4;i++) {
				byte abyte=(byte)value;
				rc=rc+write(abyte);
				value=value>>>8;
			}
			return rc;
		}
		
		/**
		 * Writes an integer as up to four bytes to the buffer.
		 * The bytes are stored least significant first.
		 * @param value The value to be converted and written
		 * @param count The number of bytes to write
		 * @return The number of bytes successfully written
		 */
		private final int writeBackward(int value, int count) {
			int rc=0;
			byte tmp[]=new byte[count];
			int i;
			// The bytes are ordered in tmp and then copied as one block, so the file keeps least
			// significant first: 300 with count 2 reads 44, 1.
			for (i=0;i<count && i<4;i++) {
				tmp[i]=(byte)value;
				value=value>>>8;
			}
			rc=write(tmp,0,i);
			return rc;
		}
		/**
		 * Internal method to work out the relative relationship of two files both present as long strings.
		 * @param from The file use d as the base of the search
		 * @param to The file being searched
		 * @return A string containing a valid windows path
		 */
		private final String getRelativePath(String from,String to) {
			// If the file are located on different drives return null
			// If both paths are on the same drive continue
	
			int flen=from.length();
			int tlen=to.length();
			char sep=File.separatorChar;
			int prevsep=-1;
			int sepcount=0;
			StringBuffer fromb=new StringBuffer(from);
			StringBuffer tob=new	StringBuffer(to);
			// A trailing separator on both paths makes the last directory compare as a whole name.
			int i=flen-1;
			if (fromb.charAt(i)!=sep) {
				fromb.append(sep);
				flen++;
			}
			i=tlen-1;
			if (tob.charAt(i)!=sep) {
				tob.append(sep);
				tlen++;
			}
			i=0;
			boolean ok=true;
			char achar,bchar;
			while (ok && i<flen && i<tlen) {
				// The comparison ignores case.
				achar=Character.toLowerCase(fromb.charAt(i));
				bchar=Character.toLowerCase(tob.charAt(i));
				if (achar==bchar) {
					if (achar==sep) {
						prevsep=i;
						sepcount++;
					}
				} else {
					ok=false;
				}
				i++;
			}
			// If there is no common separator, as with different drive letters, the result is
			// null.
			if (sepcount==0) {
				return null;
			} else {
				String rt;
				// Identical directories give an empty string.
				if ((i==flen) && (i==tlen)) {
					rt="";
				} else {
					// Both paths are cut through the last common separator, so only whole names
					// remain.
					prevsep++;
					fromb.delete(0,prevsep);
					tob.delete(0,prevsep);
					int state=0;
					i=0;
					// Replace each remaining directory of the base path with ".."
					while (i<fromb.length()) {
						achar=fromb.charAt(i);
						if (achar==sep) {
							// A one-letter directory still needs two dots
							if (state==1) {
								fromb.insert(i,'.');
								i++;
							}
							state=0;
							i=i+1;
						} else {
							// The first two characters of a name become dots and the rest are
							// deleted, so "ab\cde\" becomes "..\..\".
							if (state<2) {
								fromb.setCharAt(i,'.');
								state++;
								i++;
							} else {
								fromb.deleteCharAt(i);
							}
						}
					}
					i=fromb.length()-1;
					if (i>0) {
						if (fromb.charAt(i) !=sep){
							fromb.append(sep);
						}
					}
					fromb.append(tob.toString());
					flen=fromb.length();
					i=flen-1;
					// The trailing separator is dropped, so going from a\b to a gives "..".
					if (fromb.charAt(i)==sep) {
						fromb.delete(i,flen);
					}
					rt=fromb.toString();
				}
				return rt;
			}
		}

		/** 
		 * Internal method to create a folder structure for a file
		 * @param file The File object that will be used to write the file to disk
		 */
		private final void mkpath(File file) throws IOException {
			ArrayList need=new ArrayList();
			File check=file.getParentFile();
			int max=0;
			// This collects each missing ancestor, nearest first.
			while (! check.exists()) {
				max++;
				need.add(check);
				check=check.getParentFile();
			}
			// They are made from the outermost, each inside the one made before it.
			for (int i=max-1;i>=0;i--) {
				check=(File)need.get(i);
				check.mkdir();
				need.set(i,null);
			}
			check=null;
			need=null;
		}
		/**
		 * Internal method to write out the shortcut
		 * @param dest the File object representing the location where the file will be written.
		 */
			
		private final void writeFile(File dest) throws IOException {
			// At most 1024 bytes are ever written.
			int len=answer.length-offset;
			FileOutputStream ds=new FileOutputStream(dest);
			try {
				ds.write(answer,offset,len);
			} finally {
				ds.close();
			}
		}
	}
