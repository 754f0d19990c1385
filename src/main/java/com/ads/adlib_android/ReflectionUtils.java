package com.ads.adlib_android;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射工具类，用于设置类的私有变量
 * 
 * @ClassName: ReflectionUtils
 */
public final class ReflectionUtils
{
  private ReflectionUtils()
  {
  }
  
  /**
   * 类的域设置
   * @Title: setField 
   * @param target 目标
   * @param name 域的名字
   * @param value 域的值
   */
  public static void setField(Object target, String name, Object value){
    // Searches the target class and then its superclasses, so inherited private fields are found
    // too. A null target throws NullPointerException.
    Field field = findDeclaredField(target.getClass(),name);
    if (field == null) {
      throw new IllegalArgumentException("Could not find field ["+name +"] on target ["+target +"]");
    }
    // Access is opened only when the field or its declaring class is not public.
    if(!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())){
      field.setAccessible(true);
    }
    try {
      field.set(target, value);
    } catch (IllegalAccessException e) {
      Log.e("zbkc", "", e);
    }
  }
  
  /**
   * 找寻申明的域
   * @Title: findDeclaredField 
   * @param clazz 类
   * @param name 域的名字
   * @return
   */
  private static Field findDeclaredField(Class clazz, String name){
    // Stops before Object, so Object's own fields are never returned. A miss prints a trace at
    // each level.
    while(clazz != Object.class){
      try{
        return clazz.getDeclaredField(name);
      }catch (NoSuchFieldException ex) {
        ex.printStackTrace();
        clazz = clazz.getSuperclass();
      }
    }
    return null;
  }
}
