/*
 * Reads and writes a resume number in general-purpose player register 100 through the Blu-ray
 * RegisterAccess API, and logs every write made through setResume or select.
 */
package org.quanenor;

import org.bluray.system.RegisterAccess;

public class ResumeRegister
{
  static
  {
    new ResumeRegister();
  }

  public final void select(int resume)
  {
    setResume(resume);
  }

  public static int getResume()
  {
    return RegisterAccess.getInstance().getGPR(100);
  }

  public static void setResume(int resume)
  {
    RegisterAccess.getInstance().setGPR(100, resume);
    DebugLogger.log(ResumeRegister.class, "resume number is " + resume);
  }
}
