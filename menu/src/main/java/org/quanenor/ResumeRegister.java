package org.quanenor;

import org.bluray.system.RegisterAccess;

/**
 * Wraps player general purpose register 100, which keeps the resume value across xlet launches.
 */
public class ResumeRegister
{
  private static Class resumeRegisterClass;

  static
  {
    // The class holds only static members; this instance does nothing further.
    new ResumeRegister();
  }

  public final void select(int paramInt)
  {
    setResume(paramInt);
  }

  public static int getResume()
  {
    return RegisterAccess.getInstance().getGPR(100);
  }

  public static void setResume(int paramInt)
  {
    RegisterAccess.getInstance().setGPR(100, paramInt);
    DebugLogger.getInstance();
    DebugLogger.log(resumeRegisterClass == null ? (resumeRegisterClass = classForName("org.quanenor.ResumeRegister")) : resumeRegisterClass, "resume number is " + paramInt);
  }

  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
