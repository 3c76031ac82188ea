/*
 * Abstract base for generator modules, each built with the Generator that drives it and called by
 * it to validate, preprocess, process classifiers and postprocess. Its helpers resolve module
 * settings from UML tagged values. Each element's tags are read once into a per-module cache, and
 * later lookups use that cache. getElementProperty looks first on the element, then in the model's
 * default tags, then in the generator's Properties, and throws if all three lack the value.
 */
package ru.jallezo.ngen;

import java.util.HashMap;
import java.util.Iterator;

import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MModelElement;
import ru.jallezo.uml.foundation.extension_mechanisms.MTaggedValue;

public abstract class GeneratorModule {
  Generator generator = null;
  public static final String DEFAULT_PROPERTY_SET = "default";
  public static final String PROPERTY_TAG = "property.";
  /**
   * Maps each model element to its own tag-to-value map. An entry is built on first lookup and
   * never rebuilt, so tagged values changed afterwards are not seen by this module.
   */
  HashMap tvhash = new HashMap();

  public Generator getGenerator() {
    return generator;
  }

  public GeneratorModule(Generator generator) {
    this.generator = generator;
  }
  
  public abstract void preprocessModel();
  
  public abstract void processClassifier(MClassifier c);
  
  public abstract void postprocessModel();
  
  
  public abstract boolean validateModel();
  
  public abstract boolean validateClassifier(MClassifier c);
 
  public abstract void register(); 
  public abstract void unregister();

  public String getDefaultProperty(MModelElement modelElement, String setName, String style, String key) {
    // A null style falls back to "default": for set java and key name, the tag read from the model
    // is property.<UML class name>.java.default.name.
    if (null == style) {
      style = DEFAULT_PROPERTY_SET;
    }

    return getHashedTaggedValue(
        generator.getModel(),
        PROPERTY_TAG + modelElement.getUMLClassName() + 
        "." + setName + 
        "." + style + 
        "." + key 
    );
  }

  public String getDefaultProperty(String modelClass, String setName, String style, String key) {
    if (null == style) {
      style = DEFAULT_PROPERTY_SET;
    }

    return getHashedTaggedValue(
        generator.getModel(),
        PROPERTY_TAG + modelClass+ 
        "." + setName + 
        "." + style + 
        "." + key 
    );
  }
    
  public String getElementProperty(MModelElement modelElement, String setName, String propertyKey) {
    String neededProperty=null;
    String style = null;
    // The key cg_style returns the style itself: the element's property.<set> tag, or "default" if
    // it is absent. It never reaches the fallback chain or the exception.
    if (propertyKey.equals("cg_style")) {
      neededProperty = getHashedTaggedValue(modelElement, PROPERTY_TAG + setName);
      style = (null != neededProperty) ? neededProperty : DEFAULT_PROPERTY_SET;
      return style;
    } else {
      neededProperty = PROPERTY_TAG + setName + "." + propertyKey;
    }
    
    String propertyValue = getHashedTaggedValue(modelElement, neededProperty);
    // Missing on the element, the value is taken from the model's default for the element's style,
    // then from generator Properties under set.key.
    if (null == propertyValue) {
      style = getHashedTaggedValue(modelElement, PROPERTY_TAG + setName);
      style = null != style ? style : DEFAULT_PROPERTY_SET;
      propertyValue = getDefaultProperty(modelElement, setName, style, propertyKey);
      if (propertyValue == null) {
        propertyValue = generator.getProperties().getProperty(setName + "." + propertyKey);
        if (propertyValue == null) {
          throw new IllegalArgumentException(
              "Property '" + 
              setName + "." + 
              modelElement.getUMLClassName() + "." + 
              style + "." + 
              propertyKey + 
              "' not exist"); 
        }
      }
    }
    
    return propertyValue;
  }

  public String getHashedTaggedValue(MModelElement modelElement, String tagName) {
    HashMap tvhash = (HashMap)this.tvhash.get(modelElement);
    if (null == tvhash) 
      {tvhash = addHashedTaggedValue(modelElement);}
    
    return (String)tvhash.get(tagName);
  }
  
  public String getHashedTaggedValue(MModelElement modelElement, String tagName, String defaultValue) {
    String ret = getHashedTaggedValue(modelElement, tagName);
    return (null == ret) ? defaultValue : ret;
  }

  public HashMap addHashedTaggedValue(MModelElement modelElement) {
    HashMap cur = new HashMap();
    Iterator i = modelElement.getTaggedValues().iterator();
    while (i.hasNext()) {
      MTaggedValue tv = (MTaggedValue)i.next();
      // When an element has the same tag twice, the later value overwrites the earlier one.
      cur.put(tv.getTag(), tv.getValue());
    }
    tvhash.put(modelElement, cur);
    
    return cur;
  }
  
  public String getStereotype(MModelElement modelElement){
    MModelElement stereotype=modelElement.getStereotype();
    if(stereotype!=null) return stereotype.getName();
    return null;
  }
}
